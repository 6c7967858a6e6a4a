/*
 * Server connection details for an invited terminal: a link address, an address and a port, all
 * unset until assigned.
 */
package com.drabefen.nativeapi.adaptor;

//-----------------------------------------------------------------------------
//Class: TERMINALCONNECTINFO
//Description: 邀请连接时由服务器端接收终端发送的参数信息
//-----------------------------------------------------------------------------
public class TerminalConnectInfo {
	public String serverLinkAddress;
	public String serverAddress;
	public int	serverPort;
}
