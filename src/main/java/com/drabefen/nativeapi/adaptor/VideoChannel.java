/*
 * Mutable record of one video channel, looked up by its id byte in VideoChannelManager; hasVideo
 * and recvVideo are byte flags.
 */
package com.drabefen.nativeapi.adaptor;

public class VideoChannel {
	public static final int OPS_ADD_DEVICE = 1;
	public static final int OPS_MOD_DEVICE = 2;
	public static final int OPS_RM_DEVICE = 3;

	public int operation;
	public byte id = 0;
	public byte state = 0;
	public String name;
	public int capDevIndex = 0;
	public byte hasVideo = 0;
	public byte recvVideo = 0;
	
	
	public VideoChannel(){
		
	}
}
