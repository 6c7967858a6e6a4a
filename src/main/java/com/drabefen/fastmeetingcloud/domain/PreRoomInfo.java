/*
 * Exposes one read-only value, companyId, and has no setter.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * 入会前查询到的房间信息
 */
public class PreRoomInfo {

    // 房间所属企业 id
    private int companyId;

    public int getCompanyId() {
        return companyId;
    }
}
