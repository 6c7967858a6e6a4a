/*
 * Static helpers for meeting settings: whether the camera is needed, read from MeetingModel's
 * audio-meeting flag; a one-time mark-guide flag kept through XmlUtil; per-room node ids stored
 * with ShareUtil under the room number as a decimal string; and the VNC share resolution mode.
 * Every call uses the application context from HstApplication.
 */
package com.drabefen.fastmeetingcloud.util;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.util.ShareUtil;

public class MeetingUtils {

    public static boolean isNeedOpenCamera() {
        return !MeetingModel.getInstance().isAudioMeeting();
    }

   /**
    * 标注引导是否还需要显示
    */
    public static boolean shouldShowMarkGuide() {
        return !XmlUtil.getMarkGuide(HstApplication.getContext());
    }

    public static void setMarkGuideHaveShow() {
        XmlUtil.setMarkGuide(HstApplication.getContext(), true);
    }


   /**
    * 以房间号为key保存的房间节点id
    */
    public static void clearRoomNodeId(long roomId) {
        ShareUtil.removeShare(HstApplication.getContext(), String.valueOf(roomId));
    }

    public static void setRoomNodeIdByRoomId(long roomId, String roomNodeId) {
        ShareUtil.setShare(HstApplication.getContext(), String.valueOf(roomId), roomNodeId);
    }

    public static String getRoomNodeId(long roomId) {
        return ShareUtil.getString(HstApplication.getContext(), String.valueOf(roomId) , null);
    }

    /**
     * 保存分辨率 0:原始分辨率  1:720p
     */
    public static void setVncShareResolution(int mode) {
        // Any mode other than 0 or 1 is saved as 1, so setVncShareResolution(5) stores 1.
        if (mode != 0 && mode != 1) {
            mode = 1;
        }
        ShareUtil.setShare(HstApplication.getContext(), "Resolution", mode);
    }

    /**
     * @return  0:原始分辨率  1:720p
     */
    public static int getVncShareResolution(int defaultValue) {
        // Reads the same "Resolution" key the setter writes, passing defaultValue through to
        // ShareUtil.getInt.
        return ShareUtil.getInt(HstApplication.getContext(), "Resolution", defaultValue);
    }
}
