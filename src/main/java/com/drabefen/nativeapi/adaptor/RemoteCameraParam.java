package com.drabefen.nativeapi.adaptor;

//-----------------------------------------------------------------------------
//Class: REMOTECAMERAPARAM
//Description: 远程视频设备控制参数数据结构
//-----------------------------------------------------------------------------
public class RemoteCameraParam {
}
