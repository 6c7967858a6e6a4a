package com.drabefen.nativeapi.adaptor;

//-----------------------------------------------------------------------------
//Class: REMOTEAUDIOPARAM
//Description: 远程本地音频设备返回信息
//-----------------------------------------------------------------------------
public class RemoteAudioParam {
	/** 音频设备字符表示码 */
	public String[] 			lsCapDevice;
	/** 音频设备字符表示码 */
	public String[]			lsPlayDevice;
	/** 编解码属性 */
	public AudioParam			clientCapa;	
}
