/*
 * Holds one chat user's type word, ID and display name; the field comments describe the encodings.
 */
package com.drabefen.nativeapi.adaptor;

public class ChatProxyUser {
	/** 用户身份,高31位表示视频会议客户端类型(Type_VideoConfClient),
	 * 				 低1位表示注册用户(1)还是游客(0) */
	public long 	   userType;
	/** 用户标识ID */
	public long		   userId; 
	/** 显示用户名称,如userId为0表示全部用户,
	 *				不为0表示具体用户(如果userType高位为USER_ATTENDER,
	 *				此名表示媒体流名称) */
	public String	   displayName;
}
