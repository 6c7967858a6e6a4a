package com.drabefen.nativeapi.adaptor;

//-----------------------------------------------------------------------------
//Class: REMOTEVIDEOPARAM
//Description: 远程本地视频设备返回信息
//-----------------------------------------------------------------------------
public class RemoteVideoParam {
}
