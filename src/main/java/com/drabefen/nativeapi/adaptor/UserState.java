/*
 * Offline or online user state, coded 0 and 1 by getValue.
 */
package com.drabefen.nativeapi.adaptor;

public enum UserState {
	USERSTATE_OFFLINE(0),
	USERSTATE_ONLINE(1);
	
	private int value;
	private UserState(int value){
		this.value = value;
	}
	
	public int getValue(){
		return value;
	}
}
