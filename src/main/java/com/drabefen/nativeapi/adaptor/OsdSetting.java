/*
 * On-screen text setting of color, size and position; VideoOSDParam holds two of these.
 */
package com.drabefen.nativeapi.adaptor;

//-----------------------------------------------------------------------------
//Class: OSDSETTING
//Description: 客户端OSD设定数据结构
//-----------------------------------------------------------------------------
public class OsdSetting {

	public long color;
	public int size;
	public int pos;
}
