/*
 * Plain record of one chat message: sender and target user IDs, font color, font size and text.
 * The no-argument constructor leaves message null and size at 16.
 */
package com.drabefen.nativeapi.adaptor;

//-----------------------------------------------------------------------------
//Class: CHATMESSAGE
//Description: 聊天消息
//-----------------------------------------------------------------------------
public class ChatMessage {
	public ChatMessage(){
		
	}
	public ChatMessage(long iSrcUserID, long iDstUserID, long iMsgColor, String strMsg){
		srcUserID = iSrcUserID;
		dstUserID = iDstUserID;
		color = iMsgColor;
		// This is the same value the field initializer gives.
		size = 16;
		message = strMsg;
	}
	/** 源UserID */
	public long 		srcUserID = 0;
	/** 目标UserID (用ALLUSER表示所有人) */
	public long 		dstUserID = 0;
	/** 字体颜色 */
	public long			color = 0;
	/** 字体尺寸 */
	public int			size = 16;
	/** 消息内容 */
	public String		message;
}
