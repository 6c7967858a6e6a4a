/*
 * Static helper with no instances. It stores and reads the last room number and nickname through
 * XmlUtil with the application context, so callers need no Context of their own.
 */
package com.drabefen.fastmeetingcloud.model.login;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.XmlUtil;

/**
 * 记住加入会议界面上次输入的会议室号和昵称
 */
public class LoginHelper {

    private LoginHelper() {
    }

    /**
     * 保存会议室号和昵称
     *
     * @param roomNum  会议室号
     * @param nickname 昵称
     */
    public static void saveRoomNumAndNickname(String roomNum, String nickname) {
        // The two values are written by separate calls and can be read back independently.
        XmlUtil.saveRoomId(HstApplication.getContext(), roomNum);
        XmlUtil.saveNickName(HstApplication.getContext(), nickname);
    }

    /**
     * 获取上次保存的会议室号和昵称
     *
     * @return [0] 会议室号，[1] 昵称；未保存过时为空字符串
     */
    public static String[] getRoomNumAndNickname() {
        String roomNum = XmlUtil.getRoomId(HstApplication.getContext());
        String nickname = XmlUtil.getNickName(HstApplication.getContext());
        // Each value is returned as XmlUtil gives it; no defaulting happens here.
        return new String[]{roomNum, nickname};
    }
}
