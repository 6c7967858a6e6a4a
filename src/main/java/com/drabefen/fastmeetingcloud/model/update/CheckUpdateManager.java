/*
 * Entry point for update checks. checkUpdate builds a checker for the current server kind, holds
 * it in a static field and starts it with the caller's callback, which then gets success, a
 * failure state or cancellation. cancelCheckUpdate stops and drops the held checker, and
 * isUpdatable reads the stored flag through CheckUpdateHelper.
 */
package com.drabefen.fastmeetingcloud.model.update;

import com.drabefen.fastmeetingcloud.model.login.ServerManager;

/**
 * 识别是哪个服务器，以此来执行检测更新功能
 */
public class CheckUpdateManager {

    private static BaseCheckUpdate checkUpdate;

    static {
        // Runs once when the class first loads and clears the stored flag only for the server kind
        // that is current at that moment.
        CheckUpdateHelper.setUpdatable(false);
    }

    /**
     * 检测更新回调接口，带有是否检测回调的接口
     */
    public interface CheckUpdateCallBack {
        void checkSuccess(UpdateResponse response);
        void checkFail(CheckUpdateState state);
        void checkCanceled();
    }

    /**
     * 检测更新的返回状态：已经是最新版本、版本不存在、检测失败
     */
    public enum CheckUpdateState {
        LOCAL_VERSION_LATEST, VERSION_NO_EXIST, CHECK_UPDATE_FAIL
    }


    /**
     * @param callBack 检测更新回调
     */
    public static void checkUpdate(CheckUpdateCallBack callBack) {
        getCheckUpdate().checkUpdate(callBack);
    }

    /**
     * 取消检测更新
     */
    public static void cancelCheckUpdate() {
        if (checkUpdate != null) {
            checkUpdate.cancelCheckUpdate();
        }
        // Cleared even when no checker was held, so calling cancel twice does nothing the second
        // time.
        checkUpdate = null;
    }

    /**
     * 根据在哪个服务器，可以生成不同的检测更新机制
     * @return 检测更新对象
     */
    private static BaseCheckUpdate getCheckUpdate() {
        // A new checker is built on every call, so a server switch between checks takes effect on
        // the next one.
        if (ServerManager.getInstance().isCurFMServer()) {
            checkUpdate = new CloudCheckUpdate();
        } else {
            checkUpdate = new PrivateCheckUpdate();
        }
        return checkUpdate;
    }

    /**
     * 查询服务器是否有更新可以版本
     * @return 是否可以更新
     */
    public static boolean isUpdatable() {
        return CheckUpdateHelper.isUpdatable();
    }
}
