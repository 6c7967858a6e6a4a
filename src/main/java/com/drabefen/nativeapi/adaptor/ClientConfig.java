/*
 * Mutable bag of client settings: product identity, a nested RoomConfig and ClientCapability, type
 * codes, display and window flags, version and group strings, and a default server list. It has no
 * constructor or logic, so every field keeps Java's default (null, 0 or false) until a caller
 * assigns it.
 */
package com.drabefen.nativeapi.adaptor;

public class ClientConfig {
	public String productID;
	
	public String productName;
	
	public RoomConfig config;
	
	public ClientCapability clientCapa;
	
	/** 系列 */
	public int series;
	
	/** 客户端类型 */
	public int clientType;
	
	/** 终端类型 */
	public int terminalType;
	
	/** 数据区全屏模式 */
	public boolean dataFullMode;
	
	/** 数据区域是否使用虚拟通道 */
	public boolean useVirtualChannel; 	
	
	/** 各种产品定制标识 */
	public long roomAppID; 	
	
	/** 前置服务器通讯标识 */
	public long frontSrvAppID;   	
	
	/** 视频轮换支持屏幕 */
	public boolean supportScreenDevice; 
	
	/** 是否在本地视频上叠加用户名 */
	public boolean overlayNameOnLocal; 
	
	/** 是否在远端视频上叠加用户名 */
	public boolean overlayNameOnRemote; 
	
	/** 用户列表采用树结构 */
	public boolean showUserListTree; 
	
	/** 视频窗口显示模式，用来获取配置中记录的操作 */
	public int initWndMode; 
	
	public int initWndVideoRelayID; 
	public int initWndDataActive;
	public int maxVideoSplitCount;
	
	/** 客户端版本号 */
	public String clientVersion;
	
	/** 分组名 */
	public String groupName;
	
	/** 广告配置文件地址 */
	public String adConfigLink; 
	
	/** 默认服务器列表 */
	public String[]    lsDefServer; 

}
