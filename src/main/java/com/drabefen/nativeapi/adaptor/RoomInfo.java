package com.drabefen.nativeapi.adaptor;

//-----------------------------------------------------------------------------
//Class: ROOMINFO
//Description: 房间信息
//-----------------------------------------------------------------------------
public class RoomInfo {
	
	public static final byte STATE_NONE = 0;
	public static final byte STATE_DONE = 1;
	
	/** 房间ID */
	public long     roomID;
	
	/* ---------------- begin room Server App Info ---------------- */
	public long     roomAppID;
	
	/** 用户标识号(0:表示未取得进入权限) */
	public long		roomUserID;
	
	/** 限制最大用户总数 */
	public long		maxUserCount;
	
	/** 当前用户数 */
	public long		curUserCount;
	
	/* ---------------- end room Server App Info ---------------- */

	/** 房间名称 */
	public String	roomName;

	/** 0:表示完全匿名
	 * 1:表示需要登入用户名(先取User.Name字段，如果该字段为空，取User.NickName字段)
	 * 2:表示需要登入用户ID
	 */
	public int			verifyMode;
	
	/** 
	 * 表示房间层次结构底层, 不能在该房间再创建房间
	 * 如果该层次结构中有前置服务器,
	 * 那该房间还表示前置服务器所属的房间, 后缀为"-rootfront" 
	 */
	public boolean	isTopNode; 
	
	/** 
	 * 前置服务器节点(考虑房间多前置服务器情况), 
	 * 没有前置服务器为NULL 
	 */
	public RoomServiceInfo[] lsService;							
	
	/**
	 * 房间在整个资源中的Node
	 */
	public String	roomNodeID;								
	
	/**
	 * 房间所属服务器在整个资源中的Node
	 */
	public String	roomSrvNodeID;
	
	/**
	 * 房间token
	 */
	public String token;
	
	/** 房间模式: 0维护模式、1教学模式、2考试模式、3培训模式 */
	public byte		roomMode;	
	
	/** 是否锁定房间 */
	public byte 	roomLock;
	
	/** 是否自动录制 */
	public byte 	enableRecord; 
	
	/** 公聊功能 */
	public byte 	enableChat; 
	
	/** P2P聊功能 */
	public byte 	enableP2PChat; 
	
	/** 公聊权限设置 */
	public byte 	enablePubChat; 
	
	/** 公聊审核机制 */
	public byte 	enableChatCheck; 
	
	/** 上传文件功能开关 */
	public byte 	enableSendFile; 
	
	/** 是否保存白板 */
	public byte 	enableSaveWB;	
	
	/** 保持上次共享用户的视频 */
	public byte 	reservePresenterVideo; 
	
	/** 语音激励 */
	public byte 	enableVoiceMotivation; 
	
	/** 水印设置 
	 * 0:show name watermark in the VIDEO  
	 * 1: do not show name watermark in the VIDEO
	 */
	public byte 	waterMarkState;	
	
	/** 服务器端音视频设置 */
	public byte userSrvAVSetting; 
	
	/** 用户权限 */
	public byte userRight; 
	
	public long startTime;

	public RoomInfo() {
		roomID				= 0;
		maxUserCount 		= 0;
		curUserCount 		= 0;
	}
	
	public RoomInfo(String strRoomNodeID, String strRoomName, int roomID, 
			int roomServiceNum, int curServiceNum){
		roomNodeID	= strRoomNodeID;
		roomName 	= strRoomName;
		this.roomID 		= roomID;
		maxUserCount 	= roomServiceNum;
		curUserCount 	= curServiceNum;
	}
}
