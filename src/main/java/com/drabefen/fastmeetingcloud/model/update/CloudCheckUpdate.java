/*
 * Asks a cloud update service whether a newer app version exists and reports the answer to a
 * CheckUpdateCallBack on the main thread. checkUpdate stores the callback, builds the request from
 * UpdateCenterModel and sends it through AnalysisRequest with httpCallback. The response body is
 * parsed with Gson into UpdateResultDto, which becomes checkSuccess with an UpdateResponse,
 * LOCAL_VERSION_LATEST or CHECK_UPDATE_FAIL. cancelCheckUpdate sets mCallBack to null, so results
 * posted after it are dropped.
 */
package com.drabefen.fastmeetingcloud.model.update;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateCenterModel;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateRequestDto;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateResultDto;
import com.drabefen.fastmeetingcloud.okhttp.AnalysisRequest;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

class CloudCheckUpdate extends BaseCheckUpdate {

    private static final String TAG = "CloudCheckUpdate";

    /**
     * @param callBack 检测更新
     */
    @Override
    void checkUpdate(CheckUpdateManager.CheckUpdateCallBack callBack) {
        // Stored before the request is sent, because httpCallback reads mCallBack to deliver the
        // result.
        mCallBack = callBack;
        AnalysisRequest httpRequest = new AnalysisRequest();
        UpdateRequestDto updateRequestDto = UpdateCenterModel.getInstance().getUpdateRequestDto(null);
        httpRequest.getUpdateRequest(httpCallback, updateRequestDto);
    }

    @Override
    public void cancelCheckUpdate() {
        // checkCanceled is sent only when a callback is present and the base class flag shows the
        // check has not finished.
        if (mCallBack != null && !isCheckFinished) {
            mCallBack.checkCanceled();
        }
        mCallBack = null;
    }

    /**
     * Each outcome is posted to the main looper and checks mCallBack when it runs, so a cancel
     * between the post and the run silences it.
     */
    HttpCallback httpCallback = new HttpCallback() {

        @Override
        public void success(Call call, Response response) {
            String result = null;
            try {
                result = response.body().string();
            } catch (IOException e) {
                // The error is only logged; result stays null and is handled after parsing.
                LogUtil.e(TAG, "catch exception");
            }

            final UpdateResultDto updateResultDto;
            // Malformed JSON takes the same path as a failed request: fail with code 0, which is
            // sent as CHECK_UPDATE_FAIL.
            try {
                updateResultDto = new Gson().fromJson(result, UpdateResultDto.class);
            } catch (JsonParseException e) {
                fail(call, 0);
                return;
            }
            // 响应体读取失败或为空时按检测失败处理
            if (updateResultDto == null) {
                fail(call, 0);
                return;
            }
            // A parsed reply without a new version goes to checkFail as LOCAL_VERSION_LATEST, not
            // to checkSuccess.
            if (updateResultDto.isHasNewVersion()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallBack != null) {
                            mCallBack.checkSuccess(createUpdateResponse(updateResultDto));
                        }
                    }
                });
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallBack != null) {
                            mCallBack.checkFail(CheckUpdateManager.CheckUpdateState.LOCAL_VERSION_LATEST);
                        }
                    }
                });
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            // errorCode is not used; every failure, including parse errors, maps to
            // CHECK_UPDATE_FAIL.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mCallBack != null) {
                        mCallBack.checkFail(CheckUpdateManager.CheckUpdateState.CHECK_UPDATE_FAIL);
                    }
                }
            });
        }
    };

    /**
     * Copies the reply's fields into an UpdateResponse; the DTO's updateUrl becomes downloadUrl.
     */
    private UpdateResponse createUpdateResponse(UpdateResultDto updateResultDto) {
        UpdateResponse updateResponse = new UpdateResponse();
        updateResponse.desc = updateResultDto.getDesc();
        updateResponse.downloadUrl = updateResultDto.getUpdateUrl();
        updateResponse.newVersion = updateResultDto.getNewVersion();
        updateResponse.optionalUpdate = updateResultDto.isOptionalUpdate();
        updateResponse.title = updateResultDto.getTitle();
        return updateResponse;
    }
}
