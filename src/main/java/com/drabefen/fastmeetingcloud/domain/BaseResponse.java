/*
 * Callers compare getFlag() with 1 to tell whether the report was accepted.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * 统计(UMS)服务器的应答，flag == 1 表示上报成功
 */
public class BaseResponse {

    private int flag;

    public int getFlag() {
        return flag;
    }
}
