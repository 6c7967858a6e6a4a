/*
 * Mutable record of login inputs: the login mode, the server address list with the last one used,
 * user and nick name lists with their last entries, user and room passwords, the target room ID
 * and several startup flags. It carries no logic, so every field stays null, zero or false until a
 * caller sets it, and the lists and last-used values are not kept in step by this class.
 */
package com.drabefen.nativeapi.adaptor;

//-----------------------------------------------------------------------------
//Class: LOGINPARAM
//Description: 客户端登录参数数据结构
//-----------------------------------------------------------------------------
public class LoginParam {
	/** 登录模式(视频会议、IM、ePanel)*/
	public long 	  meetingModel;
	/** 登录地址列表 */
	public String[]   lsServerAddr;			
	/** 上次登录的地址 */
	public String     lastServerAddr;		
	public boolean    saveUserPassword;		// save user login
	/** 用户名列表 */
	public String[]   lsUserName;
	public String     lastUserName;	
	public String[]   lsNickName;
	public String	  lastNickName;
	/** 上次登录的房间名 */
	public String     lastLoginRoomName;
	/** 客户端登录用户密码  */
	public String     userPassword;		
	/** 房间密码  */
	public String     roomPassword;		
	/** 是否匿名使用(匿名使用用户ID将作为登录名)  */
	public boolean    loginWithUnRegister;
	/** 用户登录类型 */
	public int 		  userLoginType;
	/** 用户最后登录的地址 */
	public String     loginAddrLink;
	/** 用户要登录的房间id */
	public long 	  loginRoomID;
	public boolean	  exitNormalOnMeetingRoom;
	public boolean	  mainSpeakerWhenException;
	public boolean	  setServerAddr;
	public boolean 	  autoLogin;
	public boolean 	  runFromCmdLine;
	public String 	  runSeq;
	
}
