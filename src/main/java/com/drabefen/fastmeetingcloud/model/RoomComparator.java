/*
 * Orders meeting rooms so that rooms with more online users come first, breaking ties by room
 * name. Names go to a Chinese collator only when both first characters are at or above U+00FF, and
 * to a US collator otherwise. Every result is normalised to -1, 0 or 1.
 */
package com.drabefen.fastmeetingcloud.model;

import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * the room comparator
 */
public class RoomComparator implements Comparator<MeetingRoomInfo> {
    private final int COMPARE_BIGGER = 1;
    private final int COMPARE_EQUAL = 0;
    private final int COMPARE_SMALLER = -1;

    @Override
    public int compare(MeetingRoomInfo lRoomInfo, MeetingRoomInfo rRoomInfo) {

        // 比较在线人数
        if (lRoomInfo.getCurUserCount() > rRoomInfo.getCurUserCount()) {
            // A higher count sorts earlier, e.g. 5 users against 3 returns -1.
            return COMPARE_SMALLER;
        } else if (lRoomInfo.getCurUserCount() < rRoomInfo.getCurUserCount()) {
            return COMPARE_BIGGER;
        } else if (lRoomInfo.getCurUserCount() == rRoomInfo.getCurUserCount()) {
            // 比较房间名
            return compare(lRoomInfo.getRoomName(), rRoomInfo.getRoomName());
        }

        return COMPARE_EQUAL;
    }

    private int compare(String lRoomName, String rRoomName) {
        final char START_CHAR = '\u00ff';

        int compare;
        // Both names must be non-null and non-empty, since charAt(0) is read from each.
        char ch1 =lRoomName.charAt(0);
        char ch2 = rRoomName.charAt(0);
        // For example a name starting with 'A' against one starting with a CJK character uses US
        // rules, because 'A' is below U+00FF.
        if (ch1 < START_CHAR || ch2 < START_CHAR) {//简化判断，仅两个名字都以汉字开头时按中文排序，其它情况按US规则比较
            compare = Collator.getInstance(Locale.US).compare(lRoomName, rRoomName);
        } else {
            compare = Collator.getInstance(Locale.CHINESE).compare(lRoomName, rRoomName);
        }

        // The collator may return any negative or positive value, so it is reduced to the three
        // constants here.
        if (compare < 0) {
            return COMPARE_SMALLER;
        } else if (compare == 0) {
            return COMPARE_EQUAL;
        }

        return COMPARE_BIGGER;
    }
}
