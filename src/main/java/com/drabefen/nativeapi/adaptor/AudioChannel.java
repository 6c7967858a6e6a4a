/*
 * Mutable record for one audio channel: id, name, source ID and capture device index, with state
 * and hasAudio bytes starting at zero.
 */
package com.drabefen.nativeapi.adaptor;

public class AudioChannel {
	public static final byte AUDIO_STATE_NONE = 0;
	public static final byte AUDIO_STATE_WAITING = 1;
	public static final byte AUDIO_STATE_DONE = 2;
	public static final byte AUDIO_NONE = 0;
	public static final byte AUDIO_HAS = 1;

	public int operation;
	public byte id = 0;
	public byte state = AUDIO_STATE_NONE;
	public String name;
	public byte hasAudio = AUDIO_NONE;
	public long sourceID;
	public int capDevIndex = 0;
}
