/*
 * Plain holder for one update-check result, with public fields filled directly by the caller and
 * no checks or defaults.
 */
package com.drabefen.fastmeetingcloud.model.update;

/**
 * 检测更新的结果，交给更新弹框显示
 */
public class UpdateResponse {
    public String title;
    public String desc;
    public String newVersion;
    public String downloadUrl;
    // false 表示强制更新
    public boolean optionalUpdate;
}
