package com.drabefen.fastmeetingcloud.okhttp;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.domain.AudioEchoInfo;
import com.drabefen.fastmeetingcloud.domain.DeviceInfoRequestDto;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigNetRequestDto;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateRequestDto;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.NetworkXML;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.manager.config.ServerConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 统计服务器(检查更新、设备信息、回声延迟)与配置中心的请求。
 * 请求体为 DTO 的 JSON，结果通过 HttpCallback 返回，状态码的处理与 HttpRequest 一致。
 */
public class AnalysisRequest {
    private static final String TAG = "AnalysisRequest";

    // network.xml 中统计服务器地址的键
    private static final String KEY_ANALYSIS_URL = "hstAnalysis";

    private static final String METHOD_CHECK_UPDATE = "/checkUpdate";
    private static final String METHOD_CONF_FEATURES = "/conf/v1/features/net";
    private static final String METHOD_POST_DEVICE_INFO = "/postDeviceInfo";
    private static final String METHOD_POST_AUDIO_ECHO = "/postAudioEcho";

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    private Gson gson = new Gson();

    /**
     * 检查更新，应答为 UpdateResultDto
     */
    public void getUpdateRequest(HttpCallback httpCallback, UpdateRequestDto updateRequestDto) {
        String url = ServerConfig.getAddress(KEY_ANALYSIS_URL) + METHOD_CHECK_UPDATE;
        postJson(url, updateRequestDto, httpCallback);
    }

    /**
     * 从配置中心获取网络配置，应答为 ConfigNetResultDto
     */
    public void getNetConfigFromConfigCenter(HttpCallback httpCallback, ConfigNetRequestDto requestDto) {
        String url = NetworkXML.getConfigCenterUrl(HstApplication.getContext()) + METHOD_CONF_FEATURES;
        postJson(url, requestDto, httpCallback);
    }

    /**
     * 上报设备信息，应答为 domain.BaseResponse
     */
    public void uploadDeviceInfo(DeviceInfoRequestDto deviceInfoRequestDto, HttpCallback httpCallback) {
        String url = ServerConfig.getAddress(KEY_ANALYSIS_URL) + METHOD_POST_DEVICE_INFO;
        postJson(url, deviceInfoRequestDto, httpCallback);
    }

    /**
     * 上报回声延迟检测结果，不关心应答
     */
    public void uploadAudioEcho(AudioEchoInfo audioEchoInfo) {
        String url = ServerConfig.getAddress(KEY_ANALYSIS_URL) + METHOD_POST_AUDIO_ECHO;
        // No callback here, so the result is only logged; every callback use below checks for
        // null.
        postJson(url, audioEchoInfo, null);
    }

    private void postJson(String url, Object requestDto, HttpCallback httpCallback) {
        String json = gson.toJson(requestDto);
        LogUtil.d(TAG, "post " + url + " " + json);

        Request request;
        // Request.Builder.url throws IllegalArgumentException for a malformed or non-http(s) URL.
        // That case is reported as 2333 with a null call, before any request is made.
        try {
            request = new Request.Builder()
                    .url(url)
                    .addHeader("Accept", "application/json")
                    .addHeader("connection", "close")
                    .post(RequestBody.create(MEDIA_TYPE_JSON, json))
                    .build();
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "illegal url: " + url);
            if (httpCallback != null) {
                httpCallback.fail(null, 2333);
            }
            return;
        }

        // Only the connect timeout is set; read and write timeouts keep the OkHttp defaults.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .build();
        client.newCall(request).enqueue(new ResultCallback(httpCallback));
    }

    private static class ResultCallback implements Callback {

        private HttpCallback httpCallback;

        ResultCallback(HttpCallback httpCallback) {
            this.httpCallback = httpCallback;
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            int code = response.code();
            LogUtil.d(TAG, "response code = " + code + ", url = " + call.request().url());
            // The response is closed when this block ends, so success() must read the body before
            // returning.
            try (response) {
                if (httpCallback != null) {
                    // 400 and 502 are passed through as they are. Any other status, including
                    // other 2xx codes, becomes 2000.
                    switch (code) {
                        case 200:
                            httpCallback.success(call, response);
                            break;
                        case 400:
                        case 502:
                            httpCallback.fail(call, code);
                            break;
                        default:
                            httpCallback.fail(call, 2000);
                            break;
                    }
                }
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            LogUtil.e(TAG, "request failed, url = " + call.request().url(), e);
            if (httpCallback != null) {
                // A handshake failure is reported as a certificate error; every other IOException
                // is reported as a network error.
                if (e instanceof SSLHandshakeException) {
                    httpCallback.fail(call, ProtocolError.WPROTOCOL_RESULT_CERT_ERROR);
                } else {
                    httpCallback.fail(call, ProtocolError.WPROTOCOL_RESULT_NET_ERROR);
                }
            }
        }
    }
}
