package com.drabefen.fastmeetingcloud.okhttp;

import okhttp3.Call;
import okhttp3.Response;

/**
 * HttpRequest / AnalysisRequest 的结果回调，在 OkHttp 的工作线程中调用
 */
public interface HttpCallback {

    /**
     * 服务器返回 200。回调返回后响应体会被关闭，需在此方法内读取。
     */
    void success(Call call, Response response);

    /**
     * 请求失败
     *
     * @param call      请求，地址非法时为 null
     * @param errorCode 400、502 为 HTTP 状态码；2000 其他状态码；2001 网络错误；2002 证书错误；2333 地址非法
     */
    void fail(Call call, int errorCode);
}
