/*
 * Describes one remote device: its string ID and name, its room and user IDs, and its server link
 * address.
 */
package com.drabefen.nativeapi.adaptor;

//-----------------------------------------------------------------------------
//Class: TERMINALDEVICEINFO
//Description: 记录远程设备的信息
//-----------------------------------------------------------------------------
public class TerminalDeviceInfo {
	public String terminalID;
	public long	  roomID;
	public long   userID;
	public String terminalName;
	public String terminalLinkServerAddress;
}
