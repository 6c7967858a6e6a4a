/*
 * Read-only register reply; it has no setters or constructor, so its fields keep 0 and null unless
 * something fills them directly, for example through reflection.
 */
package com.drabefen.http.model;

public class ResRegisterInfo {
	private int resCode;
	private String resMessage;
	private Object item;

	public int getResCode() {
		return resCode;
	}

	public String getResMessage() {
		return resMessage;
	}

	public Object getItem() {
		return item;
	}

	@Override
	public String toString() {
		return "ResRegisterInfo [resCode=" + resCode + ", resMessage="
				+ resMessage + ", item=" + item + "]";
	}

}
