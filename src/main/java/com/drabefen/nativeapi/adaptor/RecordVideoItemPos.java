/*
 * Ties a user ID and a media ID byte to a position byte; both bytes are signed, so each ranges
 * from -128 to 127.
 */
package com.drabefen.nativeapi.adaptor;

//-----------------------------------------------------------------------------
//Class: RECORDVIDEOITEMPOS
//Description: 共享视频通道位置信息
//-----------------------------------------------------------------------------
public class RecordVideoItemPos {
	/** 用户ID */
	public long	userID;
	/** 视频通道位置 */
	public byte	mediaID;
	public byte	pos;	
}
