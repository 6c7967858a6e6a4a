package com.drabefen.nativeapi.adaptor;

//-----------------------------------------------------------------------------
//Class: ROOMCONFIG
//Description: 房间配置信息
//-----------------------------------------------------------------------------
public class RoomConfig {
	public static final byte STATE_NONE	= 0;
	public static final byte STATE_DONE	= 1;
	/** WhiteBoard区域 */
	public byte enableWB;
	/** Media区域 */
	public byte enableMedia;
	/** Web区域 */
	public byte enableWEB;
	/** Video区域 */
	public byte enableVideo;
	/** 多画面视频 */
	public byte enableMultiVideo; 
	/** Vote区域 */
	public byte enableVote;
	/** Chat区域 */
	public byte enableChat;
	/** Application区域 */
	public byte enableApp;
	/** Phone Invite接口 */
	public byte enablePhoneInvite;
	/** File Send and Recieve区域 */
	public byte enableFile;
	/** Audio Mix区域 */
	public byte enableAVMix;
	/** Audio区域 */
	public byte enableAudio;
	/** DualDisp区域 */
	public byte enableDualDisp;
	/** 白板全屏配置 */
	public byte wndMode;
	/** broadcast user count */
	public long audioBrdCount;
	/** broadcast user count */
	public long videoBrdCount;
	/** receiving user count for chair */
	public long videoRcvCountChair;
	/** receiving user count for attender */
	public long videoRcvCountAttender;
	/** video width */
	public long videoWidth;
	/** video height */
	public long videoHeight;
	/** video bitrate */
	public long videoBitrate;
	/** video framerate */
	public long videoFrameRate;
	/** dotcom media bitrate */
	public long mediaBitrate;
}
