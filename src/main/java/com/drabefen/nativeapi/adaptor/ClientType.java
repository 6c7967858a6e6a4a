/*
 * Client kinds, each carrying a fixed integer code from 1 to 3 returned by getValue.
 */
package com.drabefen.nativeapi.adaptor;

public enum ClientType {
	
	VIDEOCONF_CLIENT(1),
	IM_CLIENT(2),
	G3_CLIENT(3);
	
	private int value;
	private ClientType(int value){
		this.value = value;
	}
	
	public int getValue(){
		return value;
	}
}
