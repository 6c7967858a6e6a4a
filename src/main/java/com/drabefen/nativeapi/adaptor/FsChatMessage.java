/*
 * Wraps a received ChatMessage by taking over its sender, recipient, color, size and text, and
 * stamps it with a send time.
 */
package com.drabefen.nativeapi.adaptor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

//-----------------------------------------------------------------------------
//Class: FSCHATMESSAGE
//Description: 包含聊天消息
//-----------------------------------------------------------------------------
public class FsChatMessage extends ChatMessage{

	public String  sendTime;
	
	public FsChatMessage(ChatMessage msg){
		srcUserID = msg.srcUserID;
		dstUserID = msg.dstUserID;
		color = msg.color;
		size = msg.size;
		message = msg.message;
		
		// The stamp is the local clock when this object is built, in 24-hour form such as
		// 14:05:09.
		SimpleDateFormat   myFmt=new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
		sendTime = myFmt.format(new Date());
	}
	
}
