/*
 * Callbacks for one incoming chat message, and for room, public, P2P or per-user chat being
 * switched on or off.
 */
package com.drabefen.nativeapi.adaptor;

public interface ChatBaseEvent {
	
	void onChatMsg(FsChatMessage fsMsg);
	
	void onRoomEnableChat(boolean enable);
	
	void onRoomEnablePubChat(boolean enable);
	
	void onRoomEnableP2PChat(boolean enable);
	
	void onUserEnableChat(long id, boolean enable);
	
}
