/*
 * Groups two OsdSetting entries, one for the user-name overlay and one for the date-time overlay.
 */
package com.drabefen.nativeapi.adaptor;

//-----------------------------------------------------------------------------
//Class: VIDEOOSDPARAM
//Description: 客户端VideoOSD相关属性设定数据结构
//-----------------------------------------------------------------------------
public class VideoOSDParam {
	public OsdSetting 		userName;
	public OsdSetting 		dateTime;
}
