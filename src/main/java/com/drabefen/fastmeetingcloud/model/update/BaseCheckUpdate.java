/*
 * Base for server-specific update checkers that CheckUpdateManager starts with a callback and may
 * cancel later.
 */
package com.drabefen.fastmeetingcloud.model.update;

abstract class BaseCheckUpdate {
    protected CheckUpdateManager.CheckUpdateCallBack mCallBack;
    protected boolean isCheckFinished = false;
    abstract void checkUpdate(CheckUpdateManager.CheckUpdateCallBack callBack);
    abstract void cancelCheckUpdate();
}
