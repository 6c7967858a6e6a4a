package com.drabefen.nativeapi.adaptor;

//-----------------------------------------------------------------------------
//Class: ROOMUSERINFO
//Description: 房间用户信息数据结构
//-----------------------------------------------------------------------------
public class RoomUserInfo {
	
	//-------------该区用户请求数据时有效（对外）----------------
	public static final byte STATE_NONE			= 0;
	public static final byte STATE_WAITING		= 1;
	public static final byte STATE_DONE			= 2;
	
	//用户权限
	/** 参与者 */
	public static final int USERRIGHT_LISTENER	= 1;
	/** 发言者 */
	public static final int USERRIGHT_ATTENDER	= 2;
	/** 主持人 */
	public static final int USERRIGHT_CHAIR		= 3;
	
	//用户终端类型
	/** 未确定 */
	public static final int TERMINAL_UNKNOWN	= 0;
	/** 桌面 */
	public static final int TERMINAL_DESKTOP	= 1;
	/** 硬件 */
	public static final int ERMINAL_HARD		= 2;
	/** 移动端 */
	public static final int TERMINAL_MOBILE		= 3;
	/** 电话端 */
	public static final int TERMINAL_TELEPHONE	= 4;

	/** 用户状态(USER_ONLINE||USER_OFFLINE) */
	public static final int USER_ONLINE			= 0;
	public static final int USER_OFFLINE		= 1;
	
	// 0:False/1:True
	/** 空状态 */
	public static final byte STATE_BOOL_FALSE	= 0; 
	/** 确定状态 */
	public static final byte STATE_BOOL_TRUE	= 1; 

	// Media共享状态(MEDIA_SHARE_NONE||MEDIA_SHARE_PAUSE||MEDIA_SHARE_DONE)
	public static final byte MEDIA_SHARE_NONE	= 0; 
	public static final byte MEDIA_SHARE_PAUSE	= 1;
	public static final byte MEDIA_SHARE_DONE	= 2;
	
	/** 虚拟视频通道号和媒体共享同id，表示这个id标识为虚拟视频通道 */
	public static final int VIRTUAL_SHARESCREEN = 16; 
	
	/** 标识 */
	public long userID;			
	
	/** 部门号 */
	public String strDeptID; 
	
	/** 节点号 */
	public String strNodeID;
	
	/** 用户IP地址 */
	public String strUserIP;	
	
	/** 用户名 */
	public String strUserName;
	
	/** 显示用户名称，按权限原则传递，其他看不到的用户 账号字段为空 */
	public String strNickName;	
	
	/** 电话 */
	public String strTel; 	
	
	/** 移动电话 */
	public String strMobile; 
	
	/** 电子邮件 */
	public String strEMail; 
	
	/** 用户级别: 普通用户、二级用户、超级用户、其它用户 */
	public byte userLevel;

	/** 用户权限(USERRIGHT_LISTENER||USERRIGHT_ATTENDER||USERRIGHT_CHAIR) */
	public byte userRight;	
	
	/** 终端类型：
	 * 桌面
	 * 硬件 
	 * 移动端 
	 * 电话端 
	 */
	public int terminalType;	
	
	/** 用户状态(USER_ONLINE||USER_OFFLINE) */
	public byte userState;
	
	/** 用户类型（匿名用户、注册用户） */
	public byte userType; 
	
	public byte sex;
	
	/** 打电话权限  (0: false, 1:true) */
	public byte callRight; 

	public long buyServer;
	public byte dataState;	
	public byte vncState;
	public byte vncAudioId;
	
	/**媒体共享状态(媒体共享、暂停、关闭) */
	public byte mediaShareState;
	
	/** 当前私聊状态 */
	public byte privateTalkState;
	
	/** 发言者私聊用户ID，主持人端用于显示 */
	public long 	privateTalkDstUserID;		
	
	/** 视频通道（可多路），id用作图像视频标识 URL_VIDEO_MASK */
	public VideoChannelManager vclmgr;			
	
	/** 音频通道（只支持一路） */
	public AudioChannel 	  audioChannel;
	
	/** 用户音频共享 */
	public byte 	audioShareID;				
	
	/** 用户视频共享 */
	public byte		videoShareID;
	
	/** 用户音频输出权限 */
	public byte audioOutMute;
	
	/** 组模式标识 */
	public byte groupState;
	
	/** 是否允许聊天 */
	public byte enableChat;
	
	/** 白板共享状态 (0:未共享 1:暂停 2:正常共享)*/
	public byte wbMarkState;
	
	/** 水印设置 */
	public byte enableWaterMark;
	
	/** 终端编号（在房间内唯一），座位号 */
	public int seatList; 
	
	public RoomUserInfo(){
		vclmgr = new VideoChannelManager();
		audioChannel = new AudioChannel();
	}
}
