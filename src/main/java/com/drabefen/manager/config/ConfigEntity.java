/*
 * Mutable settings record with public fields, filled from shared preferences and written back to
 * them by ConfigService; the initial values here apply only until loadConfig overwrites every
 * field with its own defaults.
 */
package com.drabefen.manager.config;

/**
 * 配置数据类
 *
 */
public class ConfigEntity
{

	public boolean isStartByParam = false; // 是否通过传参的方式启动的
	public boolean isSaveNameAndPw;
	public boolean isSaveDefaultServer;
	public String name = "";
	public String password = "";
	public long roomID;
	public String strRoomNodeID = "";
	public String serverIp = ""; // 服务器地址

	public String serverIpHistory = "";// 历史服务器地址
	public boolean serverLoginMode = false;

	/**
	 * Unlike the other strings it has no initialiser, so it is null until loaded.
	 */
	public String meetingId;

	public String nickname = ""; // 用户最终显示昵称

	public String roomName = ""; // 房间名称

	public boolean showOfflineUser = false; // 是否显示离线用户

	public String audioNCodec = ""; // 音频编解码器

	public int codec = 0;

	public String videoSize = ""; // 用于自定义视频流的视频大小：本地摄像头

	public String serverVideoSize = ""; // 用于自定义视频流的视频大小：服务器

	public int videoModel = 0; // 用户设置码率模式

	public int videoFrameRate; // 设置帧率

	public int videoBitrate; // 设置码率

	/**
	 * Starts false here, but loadConfig defaults it to true when nothing is stored.
	 */
	public boolean isNormalExit; // 是否正常退出会议，默认true

	public boolean isLoginByRoomID;

	public boolean isConfigValid;

	public boolean showSysTime; // 是否显示系统时间

	public boolean denoise;

	public boolean upsideDown;

	public int encoderMode;
}
