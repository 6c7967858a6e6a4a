/*
 * Keeps one process-wide list of meeting rooms that callers can replace, read, count or empty.
 */
package com.drabefen.fastmeetingcloud.domain;

import java.util.ArrayList;
import java.util.List;

public class RoomListManager {
    private static ArrayList<MeetingRoomInfo> roomInfos = new ArrayList<>();

    public static ArrayList<MeetingRoomInfo> getRoomList() {
        // Returns the shared list itself, so changes a caller makes to it show up for every other
        // caller.
        return roomInfos;
    }

    /**
     * Replaces the contents rather than appending to them; a null argument leaves the current list
     * as it was.
     */
    public static void addAll(List<MeetingRoomInfo> rooms) {
        if (rooms == null) {
            return;
        }
        roomInfos.clear();
        roomInfos.addAll(rooms);
    }

    public static int roomSize() {
        return roomInfos.size();
    }

    public static void clearAll() {
        roomInfos.clear();
    }

}
