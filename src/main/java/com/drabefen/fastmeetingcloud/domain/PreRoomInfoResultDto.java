/*
 * Read-only pair: resCode reports the lookup outcome and roomInfo holds the room's details.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * 入会前查询房间接口的应答，resCode 20401 表示房间不存在
 */
public class PreRoomInfoResultDto {

    private long resCode;

    private PreRoomInfo roomInfo;

    public long getResCode() {
        return resCode;
    }

    public PreRoomInfo getRoomInfo() {
        return roomInfo;
    }
}
