package com.drabefen.nativeapi.adaptor;

//-----------------------------------------------------------------------------
//Class: VIDEOMIXPARAM
//Description: 视频混画参数数据结构
//-----------------------------------------------------------------------------
public class VideoMixParam {
	
	/** video width */
	public int			width;
	
	/** video height */
	public int 			height;   
	
	/* video encode param */
	public int 			frameRate;             
	public int			encoderID;
	public int			encoderMode;	
	/** bitrate = bitrate * frameRate for eshare p2p */
	public int			bitrate;	
	
	public int			vbrQuality;
	public int			keyFrameInterval;
}
