/*
 * Reads and stores an "update available" flag in shared preferences. It keeps a separate value per
 * server kind, so a result saved for one server does not show up for the other. Both methods ask
 * ServerManager for the server kind on every call.
 */
package com.drabefen.fastmeetingcloud.model.update;

import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.manager.util.ShareUtil;

public class CheckUpdateHelper {


    /**
     * A key that was never written reads as false in isUpdatable.
     */
    private static final String XML_PRIVATE_UPDATABLE = "private_updatable";
    private static final String XML_CLOUD_UPDATABLE = "cloud_updatable";

    /**
     * 根据当前在哪个服务器，返回获取到的是否可以更新
     * @return 是否可以更新
     */
    public static boolean isUpdatable() {
        // Example: while isCurFMServer() is true, setUpdatable(true) writes cloud_updatable; after
        // a switch to the other server, isUpdatable reads private_updatable, which stays false
        // unless it was set there.
        if (ServerManager.getInstance().isCurFMServer()) {
            return ShareUtil.getBoolean(HstApplication.getContext(), XML_CLOUD_UPDATABLE, false);
        } else {
            return ShareUtil.getBoolean(HstApplication.getContext(), XML_PRIVATE_UPDATABLE, false);
        }
    }

    /**
     * 根据当前在哪个服务器，存储是否可以更新
     * @param updatable 是否可以更新
     */
    public static void setUpdatable(boolean updatable) {
        if (ServerManager.getInstance().isCurFMServer()) {
            ShareUtil.setShare(HstApplication.getContext(), XML_CLOUD_UPDATABLE, updatable);
        } else {
            ShareUtil.setShare(HstApplication.getContext(), XML_PRIVATE_UPDATABLE, updatable);
        }
    }
}
