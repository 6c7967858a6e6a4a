/*
 * Pairs a numeric video channel ID with its VideoChannel object.
 */
package com.drabefen.nativeapi.adaptor;

public class MapVideoChannel {
	
	public long videoChannelID;
	
	public VideoChannel videoChannelObj;
}
