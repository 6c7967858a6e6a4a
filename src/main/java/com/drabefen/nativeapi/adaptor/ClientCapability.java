package com.drabefen.nativeapi.adaptor;

//-----------------------------------------------------------------------------
//Class: CLIENTCAPABILITY
//Description: 终端能力
//-----------------------------------------------------------------------------
public class ClientCapability {
	/** 客户端适用范围,现用作标识是否为课程模式会议的讲授端 */
	public int clientMode; 
	/** RECServer下载带宽 */
	public int downloadBitrate;
}
