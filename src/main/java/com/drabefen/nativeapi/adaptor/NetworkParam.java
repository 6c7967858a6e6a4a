/*
 * Network settings: MTU, QoS switch, server port with its set flag, login-IP preference, proxy
 * flag and address, and UDP port reuse.
 */
package com.drabefen.nativeapi.adaptor;

//-----------------------------------------------------------------------------
//Class: NETWORKPARAM
//Description: 客户端网络参数数据结构
//-----------------------------------------------------------------------------
public class NetworkParam {
	public long 		mtu;
	public boolean 		enableQos;
	public long 		serverPort;	
	public boolean 		setServerPort;
	public boolean 		preferLoginIP;	
	public boolean 		userProxy;	
	public boolean 		reuseUdpPort;	
	public String 		proxyAddr;
}
