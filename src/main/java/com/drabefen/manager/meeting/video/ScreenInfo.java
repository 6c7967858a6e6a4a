/*
 * Plain data holder for a video display layout: screen and video sizes, grid rows and columns, and
 * a display mode drawn from these constants. Positive mode values match the count in their names,
 * 0 is picture-in-picture, and negative values are whiteboard and screen-share modes.
 */
package com.drabefen.manager.meeting.video;

/**
 *	视频显示配置数据，主要提供给外部显示模式的调用
 */
public class ScreenInfo{

	public static final int SCREEN_ONE = 1;
	public static final int SCREEN_TWO = 2;
	public static final int SCREEN_THREE = 3;
	public static final int SCREEN_FOUR = 4;
	public static final int SCREEN_SIX = 6;
	public static final int SCREEN_NINE = 9;
	public static final int SCREEN_TWELVE = 12;
	public static final int SCREEN_SIXTEEN = 16;
	public static final int SCREEN_PHOTOINPHOTO = 0;
	public static final int SCREEN_WB = -1;
	public static final int SCREEN_SCREEN = -2;
	public static final int SCREEN_WBANDVIDEO = -3;
	public static final int SCREEN_SCREENANDVIDEO = -4;
	/**
	 * SCREEN_MAX equals SCREEN_SIXTEEN, and SCREEN_DEFAULT has the same value as SCREEN_FOUR.
	 */
	public static final int SCREEN_MAX = 16;
	public static final int TRAININGMAXMODE = 2;
	public static final int SCREEN_DEFAULT = 4;

	public int screenWidth;
	public int screenHeight;
	public int videoWidth;
	public int videoHeight;
	public int row;
	public int col;
	public int displayMode;
}
