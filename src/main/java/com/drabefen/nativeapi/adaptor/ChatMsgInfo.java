package com.drabefen.nativeapi.adaptor;

//-----------------------------------------------------------------------------
//Class: CHATMSGINFO
//Description: 聊天消息接收信息数据结构
//-----------------------------------------------------------------------------
public class ChatMsgInfo {
	/** 源UserID */
	public long		           srcUserId;
	/** 源UserID真实信息 */
	public	ChatProxyUser	   srcRealUser;
	/** 目的UserID（0 为 公聊） */
	public long		           dstUserId; 
	/** 目的UserID真实信息 */
	public	ChatProxyUser	   dstRealUser;
	/** 消息序号，可用于判断消息是否已读过 */
	public long	               msgNumber;
	
	/** 消息正文(为文件信息则表现为\r\n[filename=${filename}&filecode=${filecode}] msg format) */
	public byte[]		       msg;
	/** 是否需要验证*/
	public boolean	           needCheck;
	/** 消息颜色 */
	public long		           color;
	/** 字体定义 */
	public LogFont    font; 
	
}
