/*
 * Holds the server's answer to an update check: whether a newer version exists, whether installing
 * it is optional, and the new version number, title, description and package address to show.
 * Every field has a getter, and every field except hasNewVersion also has a setter, so callers can
 * rewrite the display fields and the address after reading them.
 */
package com.drabefen.fastmeetingcloud.model.updatecenter;

/**
 * 检查更新的应答
 */
public class UpdateResultDto {

    private boolean hasNewVersion;

    // false 表示强制更新
    private boolean optionalUpdate;

    private String newVersion;

    private String title;

    private String desc;

    // 安装包下载地址；私有云为相对地址
    private String updateUrl;

    public boolean isHasNewVersion() {
        return hasNewVersion;
    }

    public boolean isOptionalUpdate() {
        return optionalUpdate;
    }

    public void setOptionalUpdate(boolean optionalUpdate) {
        this.optionalUpdate = optionalUpdate;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }
}
