/*
 * Has no setter; remindInfo can only be read through getRemindInfo().
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * 产品过期提醒接口的应答
 */
public class ProductInfo {

    // 提醒内容，为空时不提醒
    private String remindInfo;

    public String getRemindInfo() {
        return remindInfo;
    }
}
