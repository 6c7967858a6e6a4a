package com.drabefen.nativeapi.adaptor;

//-----------------------------------------------------------------------------
//Class: ROOMSERVICEINFO
//Description: 房间内前端服务器信息
//-----------------------------------------------------------------------------
public class RoomServiceInfo {
	/** 前端服务器名 */
	public String		strSrvName;	
	/** 前端服务器地址 */
	public String		strSrvAddr;	
}
