/*
 * Requests room info for a room id through HttpRequest and, on success, parses the body with Gson
 * into GsonCommon and stores its MeetingRoomInfo in GlobalData. The method returns at once;
 * GlobalData changes only later, when the callback runs. An empty body, missing room info, a parse
 * error or a failed request all leave GlobalData unchanged.
 */
package com.drabefen.fastmeetingcloud.util;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.GsonCommon;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;

import okhttp3.Call;
import okhttp3.Response;

public class RoomInfoUtils {

    /**
     * 进入房间后再去获取房间信息
     */
    public static void getRoomInfoFromBoss(long idValue, Activity activity) {
        final HttpRequest request = new HttpRequest(activity);
        request.roomInfoRequest(idValue, new HttpCallback() {
            @Override
            public void success(Call call, Response response) {
                try {
                    // The body can be read only once, so the whole JSON text is taken into a
                    // string before parsing.
                    String jsonStr = response.body().string();
                    if(TextUtils.isEmpty(jsonStr)){
                        return;
                    }
                    GsonCommon gsonCommon = new Gson().fromJson(jsonStr,GsonCommon.class);
                    MeetingRoomInfo rInfo = gsonCommon.getRoomInfo();
                    if(rInfo != null){
                        GlobalData.setRoomInfo(rInfo);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored and errCode goes unused, so callers learn of nothing when the
            // request fails.
            @Override
            public void fail(Call call, int errCode) {

            }
        });
    }
}
