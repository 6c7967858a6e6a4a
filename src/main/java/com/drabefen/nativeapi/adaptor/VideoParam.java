package com.drabefen.nativeapi.adaptor;

//-----------------------------------------------------------------------------
//Class: VIDEOPARAM
//Description: 客户端Video相关属性设定数据结构
//-----------------------------------------------------------------------------
public class VideoParam {
	
	/** 图像输入 */
	public static final int TIF_CSP_I420		= 1;
	public static final int TIF_CSP_YV12		= 2;
	public static final int TIF_CSP_YUYV		= 3;
	public static final int TIF_CSP_UYVY		= 4;
	public static final int TIF_CSP_RGB555		= 5;
	public static final int TIF_CSP_RGB565		= 6;
	public static final int TIF_CSP_RGB24 		= 7;
	public static final int TIF_CSP_RGB32		= 8;
	public static final int TIF_CSP_NV21		= 9;
	
	/** 视频混画显示方式 */
	/** 平铺 */
	public static final int VIDEO_DISPLAY_TILED			= 1; 
	/** 比例平铺 */
	public static final int VIDEO_DISPLAY_RATIOTILED	= 2; 
	/** 比例 */
	public static final int VIDEO_DISPLAY_RATIO			= 3; 
	
	
	/** video width */
	public int 			width;

	/** video height */
	public int 			heigth;
	
	public int 			videoInput;
	
	/** 摄像头索引号 */
	public int	capDevIndex = 0;
	
	public int			rotationAngle;   
	
	/** 图像颜色空间(TIF_CSP_*) */
	public int			videoCsp;   
	
	/** include ver and hor */
	public boolean			vslip;        
	
	public int			videoStandand;    
	
	/** video parameter auto adjust */
	public boolean			autoAdjust;
	
	/** 降噪 */
	public boolean			denoise;		
	
	/** display system datetime */
	public boolean			showSysTime;
	
	/** display username at the corner */
	public boolean			showUserName; 
	
	/* video encode param */
	public int 			frameRate;             
	public int			encoderID;
	public int			encoderMode;		

	/** table by codec ID, when encoderMode is VBR */	
	public int			vbrQuality;
	
	/** bitrate = bitrate * frameRate for eshare p2p */
	public int			bitrate;	
	public int			keyFrameInterval;

	public VideoParam(){
		width 				= 320;
		heigth 				= 240;
		encoderID			= 3;
		encoderMode			= 2;
		frameRate 			= 15;
		keyFrameInterval	= 30;
		bitrate 			= 128*1000;
		vbrQuality			= 75;
	}
}
