/*
 * States coded 0 to 2; VideoChannelManager tests channel state bytes against State_Done's code.
 */
package com.drabefen.nativeapi.adaptor;

public enum State {
	
	State_None(0),
	State_Waiting(1),
	State_Done(2);
	
	private int value;
	private State(int value){
		this.value = value;
	}
	
	public int getValue(){
		return value;
	}
}
