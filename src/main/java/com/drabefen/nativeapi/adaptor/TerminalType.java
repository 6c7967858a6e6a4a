/*
 * Terminal kinds with fixed integer codes 1 to 5, the last being the unknown case.
 */
package com.drabefen.nativeapi.adaptor;

public enum TerminalType {
	
	DESKTOP_CLIENT(1),
	HADRDWARE_CLIENT(2),
	MOBILE_CLIENT(3),
	TELEPHONE_CLIENT(4),
	UNKNOWN_CLIENT(5);
	
	private int value;
	private TerminalType(int value){
		this.value = value;
	}
	
	public int getValue(){
		return value;
	}
}
