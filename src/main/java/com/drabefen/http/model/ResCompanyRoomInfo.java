/*
 * Mutable bean describing one room of a company (company id, room id, name and description),
 * exposed only through getters and setters that do no validation.
 */
package com.drabefen.http.model;

public class ResCompanyRoomInfo {
	private int companyId;
	private String roomDesc;
	private int roomId;
	private String roomName;

	public int getCompanyId() {
		return companyId;
	}

	public String getRoomDesc() {
		return roomDesc;
	}

	public int getRoomId() {
		return roomId;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public void setRoomDesc(String roomDesc) {
		this.roomDesc = roomDesc;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
}
