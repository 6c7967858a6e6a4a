/*
 * Holds analytics settings and event IDs, and uploads device information when it changes.
 * initUMSData copies the app key, app ID, channel, base URL and version name from a Bundle into
 * static fields that the getters return, so they read null until it has run with valid input.
 * uploadDeviceInfoIfNeed compares a fresh DeviceInfo with the copy serialized in the app's files
 * folder and calls AnalysisRequest only when they differ; the new copy is written back only after
 * the server answers with flag 1, so a failed or rejected upload is tried again on the next call.
 */
package com.drabefen.fastmeetingcloud.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.domain.BaseResponse;
import com.drabefen.fastmeetingcloud.domain.DeviceInfo;
import com.drabefen.fastmeetingcloud.domain.DeviceInfoRequestDto;
import com.drabefen.fastmeetingcloud.okhttp.AnalysisRequest;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.manager.util.IoUtils;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class UmsUtils {

    private static final String TAG = "UmsUtils";
    /**
     * Computed once when the class is first loaded, so HstApplication.getContext() must already
     * return a context by then or class loading fails; the file lives in internal storage, not
     * under the SDUtils folders.
     */
    private static final String DEVICE_INFO_FILE = HstApplication.getContext().getFilesDir().getAbsolutePath()
            + File.separator + "DeviceInfo.obj";

    // appKey
    private static String appKey;
    // 版本名
    private static String versionName;
    // 渠道名
    private static String channel;
    // appId
    private static String appID;
    // 服务器基础地址
    private static String baseUrl;

    /**
     * Returns null until initUMSData has been called with a non-null bundle and a non-empty
     * version name; the other four getters behave the same way.
     */
    public static String getAppKey() {
        return appKey;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getAppID() {
        return appID;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    // ums 上统计数据的ID
    // home界面
    public final static String EVENT_APP_LAUNCH = "app_launch"; // 启动app
    /**
     * The string values, not the constant names, are what identify each event, and several names
     * do not match their values, e.g. EVENT_REGISTER is "sign_up" and EVENT_OK_BIND is
     * "bind_ok_load", so search by value when tracing an event.
     */
    public final static String EVENT_LOGIN_SUCCESS = "login_ok"; // 登录成功次数
    public final static String EVENT_REGISTER = "sign_up"; // 注册成功
    public final static String EVENT_HOME_LOAD = "home_load"; // 进入应用
    public final static String EVENT_HOME_DEMO = "home_demo"; // 点击快速体验
    public final static String EVENT_HOME_JOIN = "home_join"; // 点击加入会议
    public final static String EVENT_HOME_LOGIN = "home_login"; // 点击登录

    // 登录界面
    public final static String EVENT_LOGIN_LOAD = "login_load"; // 进入登录页面
    public final static String EVENT_LOGIN_LOGIN = "login_login"; // 登录
    public final static String EVENT_LOGIN_FORGET = "login_forget"; // 忘记密码
    public final static String EVENT_LOGIN_WECHAT = "login_wechat"; // 微信登录
    public final static String EVENT_LOGIN_QQ = "login_qq"; // QQ登录
    public final static String EVENT_LOGIN_REGISTER = "login_register"; // 手机号注册登录

    // 手机号注册界面
    public final static String EVENT_REGISTER_PHONE_LOAD = "phone_register_load"; // 加载注册手机号界面
    public final static String EVENT_REGISTER_PHONE_GETPWD = "phone_register_getpwd"; // 获取密码
    public final static String EVENT_REGISTER_PHONE_AGREEMENT = "phone_register_agreement"; // 条约协议

    // 注册成功界面
    public final static String EVENT_REGISTER_OK_LOAD = "register_ok_load"; // 进入注册成功页
    public final static String EVENT_REGISTER_OK_LOGIN = "register_ok_login"; // 进入登录
    public final static String EVENT_REGISTER_OK_START = "register_ok_start"; // 让我先看看

    // 绑定选择界面
    public final static String EVENT_BIND_CHOOSE_LOAD = "bind_choose_load"; // 进入绑定选择页面
    public final static String EVENT_BIND_CHOOSE_BIND = "bind_choose_bind"; // 去绑定企业账号
    public final static String EVENT_BIND_CHOOSE_REGISTER = "bind_choose_register"; // 企业账号注册

    // 绑定界面
    public final static String EVENT_BIND_LOAD = "bind_load"; // 进入绑定页面
    public final static String EVENT_BIND_BIND = "bind_bind"; // 立即绑定
    public final static String EVENT_BIND_FORGET = "bind_forget"; // 绑定界面登录密码忘记

    // 绑定成功界面
    public final static String EVENT_OK_BIND = "bind_ok_load"; // 进入绑定成功界面

    // 会议列表界面
    public final static String EVENT_MEETING_ROOM_LIST_LAUNCH = "meeting_launch"; // 登录后进入会议列表
    public final static String EVENT_MEETING_ROOM_LIST_LOAD = "meeting_load"; // 进入会议列表
    public final static String EVENT_MEETING_ROOM_LIST_CREATE = "meeting_create"; // 生成会议项
    public final static String EVENT_MEETING_ROOM_LIST_CREATE_OK = "meeting_create_ok"; // 创建会议
    public final static String EVENT_MEETING_ROOM_LIST_CREATE_CANCEL = "meeting_create_cancel"; // 取消创建会议
    public final static String EVENT_MEETING_ROOM_LIST_JOIN = "meeting_join"; // 点击会议项
    public final static String EVENT_MEETING_ROOM_LIST_JOIN_OK = "meeting_join_ok"; // 加入会议
    public final static String EVENT_MEETING_ROOM_LIST_SEARCH = "meeting_search"; // 搜索会议项
    public final static String EVENT_MEETING_ROOM_LIST_SEARCH_OK = "meeting_search_ok"; // 搜索会议

    // 设置界面
    public final static String EVENT_SEETING_LOAD = "setting_load"; // 进入设置界面
    public final static String EVENT_SEETING_RECEIVE = "setting_receive"; // 选择新消息接收方式
    public final static String EVENT_SEETING_RECEIVE_LOAD = "setting_receive_load"; // 进入新消息接收界面
    public final static String EVENT_SEETING_RECEIVE_WIFI = "setting_receive_wifi"; // 允许Wi-Fi网络自动接收
    public final static String EVENT_SEETING_RECEIVE_WIFI_MOBILE = "setting_receive_wifiandmobile"; // 都允许新消息自动接收
    public final static String EVENT_SEETING_RECEIVE_NO = "setting_receive_no"; // 都不允许新消息自动接收
    public final static String EVENT_SEETING_ABOUT = "setting_about"; // 关于我们
    public final static String EVENT_SEETING_ABOUT_PRIVACY = "setting_about_privacy"; // 隐私政策
    public final static String EVENT_SEETING_FEEDBACK = "setting_feedback"; // 反馈意见
    public final static String EVENT_FEEDBACK_LOAD = "feedback_load"; // 点击
    public final static String EVENT_FEEDBACK_SEND = "feedback_send"; // 发送
    public final static String EVENT_SEETING_QUIT = "setting_quit"; // 注销登录

    // 会中界面
    public final static String EVENT_QUIT_MEETING = "quit_meeting"; // 返回键退出会议
    public final static String EVENT_FULL_SCREEN = "full_screen"; // 点击全屏按钮
    /**
     * The mic, cam, share, attendees, chat, more and roominfo events come in per-role variants for
     * presenter, host and attendee, with a visitor variant added only for attendees, chat, more
     * and roominfo.
     */
    public final static String EVENT_MIC_PRESENTER = "mic_presenter"; // 主讲开启麦克风
    public final static String EVENT_MIC_HOST = "mic_host"; // 主持开启麦克风
    public final static String EVENT_MIC_ATTENDEE = "mic_attendee"; // 与会开启麦克风
    public final static String EVENT_CAM_PRESENTER = "cam_presenter"; // 主讲开启摄像头
    public final static String EVENT_CAM_HOST = "cam_host"; // 主持开启摄像头
    public final static String EVENT_CAM_ATTENDEE = "cam_attendee"; // 与会开启摄像头
    public final static String EVENT_CAM_MENU_LOAD = "cam_menu_load"; // 摄像头选择菜单加载
    public final static String EVENT_CAM_MENU_FORE = "cam_menu_fore"; // 摄像头选择菜单前置
    public final static String EVENT_CAM_MENU_BACK = "cam_menu_back"; // 摄像头选择菜单后置
    public final static String EVENT_CAM_MENU_CLOSE = "cam_menu_close"; // 摄像头选择菜单关闭
    public final static String EVENT_SHARE_PRESENTER = "share_presenter"; // 主讲人点击共享视频按钮
    public final static String EVENT_SHARE_HOST = "share_host"; // 主持人点击共享视频按钮
    public final static String EVENT_SHARE_ATTENDEE = "share_attendee"; // 与会者点击共享视频按钮
    public final static String EVENT_SHARE_MENU_LOAD = "share_menu_load"; // 共享视频菜单加载
    public final static String EVENT_SHARE_MENU_WHITEBOARD = "share_menu_whiteboard"; // 共享白板
    public final static String EVENT_SHARE_MENU_DOC = "share_menu_doc"; // 分享文档
    public final static String EVENT_SHARE_MENU_PIC = "share_menu_pic"; // 分享图片
    public final static String EVENT_SHARE_MENU_PHONE = "share_menu_takephoto"; // 分享手机拍摄
    public final static String EVENT_SHARE_MENU_SCREEN = "share_menu_screen"; // 分享屏幕采集
    public final static String EVENT_SHARE_MENU_SCREEN_SUCCESS = "share_menu_screen_success"; // 屏幕分享成功
    public final static String EVENT_SHARE_MENU_CANCLE = "share_menu_cancle"; // 取消屏幕采集
    public final static String EVENT_ATTENDEES_PRESENTER = "attendees_presenter"; // 主讲切换到成员选项
    public final static String EVENT_ATTENDEES_HOST = "attendees_host"; // 主持切换到成员选项
    public final static String EVENT_ATTENDEES_ATTENDEE = "attendees_attendee"; // 与会切换到成员选项
    public final static String EVENT_ATTENDEES_VISITOR = "attendees_visitor"; // 观众切换到成员选项
    public final static String EVENT_ATTENDEES_LIST_LOAD = "attendees_list_load"; // 加载与会成员列表界面
    public final static String EVENT_ATTENDEES_LIST_MIC = "attendees_list_mic"; // 开关麦克风
    public final static String EVENT_ATTENDEES_LIST_CAM = "attendees_list_cam"; // 开关摄像头
    public final static String EVENT_ATTENDEES_LIST_ITEM = "attendees_list_item"; // 点击状态菜单按钮
    /**
     * Although named EVENT_VIDEO_MENU, these values share the "attendees_" prefix with the
     * attendee list events above.
     */
    public final static String EVENT_VIDEO_MENU_LAOD = "attendees_menu_load"; // 与会成员菜单加载
    public final static String EVENT_VIDEO_MENU_AUDIO = "attendees_menu_audio"; // 私聊
    public final static String EVENT_VIDEO_MENU_VIDEO = "attendees_menu_video"; // 开启视频
    public final static String EVENT_VIDEO_MENU_AV = "attendees_menu_av"; // 点对点
    public final static String EVENT_VIDEO_MENU_ALLOW_PRESENT = "attendees_menu_allowpresent"; // 允许主讲
    public final static String EVENT_VIDEO_MENU_SWITCH = "attendees_menu_switch"; // 切换视频源
    public final static String EVENT_VIDEO_MENU_FULL = "attendees_menu_full"; // 放大视频窗口
    public final static String EVENT_CHAT_PRESENTER = "chat_presenter"; // 主讲切换到聊天选项
    public final static String EVENT_CHAT_HOST = "chat_host"; // 主持切换到聊天选项
    public final static String EVENT_CHAT_ATTENDEE = "chat_attendee"; // 与会切换到聊天选项
    public final static String EVENT_CHAT_VISITOR = "chat_visitor"; // 观众切换到聊天选项
    public final static String EVENT_CHAT_LOAD = "chat_load"; // 切换到聊天
    public final static String EVENT_CHAT_SEND = "chat_send"; // 发送消息
    public final static String EVENT_MORE_LOAD = "more_load"; // 切换到更多
    public final static String EVENT_MORE_PRESENTER = "more_presenter"; // 主讲切换到更多选项
    public final static String EVENT_MORE_HOST = "more_host"; // 主持切换到更多选项
    public final static String EVENT_MORE_ATTENDEE = "more_attendee"; // 与会切换到更多选项
    public final static String EVENT_MORE_VISITOR = "more_visitor"; // 观众切换到更多选项
    public final static String EVENT_MORE_PRESENTER_PRESENTER = "more_presenter_presenter"; // 点击主讲协助人
    public final static String EVENT_MORE_PRESENTER_HOST = "more_presenter_host"; // 点击主持协助人
    public final static String EVENT_MORE_PRESENTER_ATTENDEE = "more_presenter_attendee"; // 点击与会协助人
    public final static String EVENT_MORE_ROOMINFO_PRESENTER = "more_roominfo_presenter"; // 主讲点击会议详情
    public final static String EVENT_MORE_ROOMINFO_HOST = "more_roominfo_host"; // 主持点击会议详情
    public final static String EVENT_MORE_ROOMINFO_ATTENDEE = "more_roominfo_attendee"; // 与会点击会议详情
    public final static String EVENT_MORE_ROOMINFO_VISITOR = "more_roominfo_visitor"; // 观众点击会议详情
    /**
     * The share_tool_ IDs are separate from the share_menu_ IDs above even where both have
     * whiteboard, doc, pic, take-photo, screen and screen-success entries, so pick the group by
     * its prefix.
     */
    public final static String EVENT_SHARE_TOOL_MARK= "share_tool_mark"; // 标注
    public final static String EVENT_SHARE_TOOL_WHITEBOARD = "share_tool_whiteboard"; // 白板
    public final static String EVENT_SHARE_TOOL_DOC = "share_tool_doc"; // 文档
    public final static String EVENT_SHARE_TOOL_PIC = "share_tool_pic"; // 图片
    public final static String EVENT_SHARE_TOOL_TAKEPHOTO = "share_tool_takephoto"; // 拍摄
    public final static String EVENT_SHARE_TOOL_SWITCH = "share_tool_switch"; // 切换状态
    public final static String EVENT_SHARE_TOOL_SCREEN = "share_tool_screen"; // 开始屏幕共享
    public final static String EVENT_SHARE_TOOL_SCREEN_SUCCESS = "share_tool_screen_success"; // 屏幕共享成功

    /**
     * Does nothing when the bundle is null or the version name is null or empty, leaving earlier
     * values in place; otherwise it overwrites all five fields, and a key absent from the bundle
     * becomes null.
     */
    public static void initUMSData(Bundle bundle, String myVersionName) {
        if (null != bundle && !TextUtils.isEmpty(myVersionName)) {
            appKey = bundle.getString("UMS_APPKEY");
            appID = bundle.getString("APP_ID");
            channel = bundle.getString("CHANNEL");
            baseUrl = bundle.getString("BASE_URL");
            versionName = myVersionName;
            LogUtil.i("UmsXml", "initUMSData() appKey=" + appKey + " appID=" + appID + " channel=" + channel + " baseUrl=" + baseUrl
                    + " vsersionName=" + myVersionName);
        }
    }

    public static void uploadDeviceInfoIfNeed() {
        // Constructed with no arguments; this fresh object is what gets compared, logged and,
        // after a successful upload, saved.
        final DeviceInfo deviceInfo = new DeviceInfo();
        LogUtil.d(TAG, deviceInfo.toString());
        // Anything read back that is not a DeviceInfo, including null when nothing was saved yet,
        // leaves old as null.
        Object object = IoUtils.readObject(new File(DEVICE_INFO_FILE));
        DeviceInfo old = null;
        if (object != null && object instanceof DeviceInfo) {
            old = (DeviceInfo) object;
        }
        // By the equals contract a null old compares unequal, so the first run or an unreadable
        // file leads to an upload.
        if (deviceInfo.equals(old)) {
            LogUtil.d(TAG, "old and new info equal, return");
            return;
        }
        LogUtil.d(TAG, old != null ? old.toString() : "savedDeviceInfo is null");

        DeviceInfoRequestDto deviceInfoRequestDto = new DeviceInfoRequestDto();
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void success(Call call, Response response) {
                try {
                    Gson gson = new Gson();
                    // Reads the whole body into one string; an OkHttp body can be consumed only
                    // once, so this string is reused for both logging and parsing.
                    String responseContent = response.body().string();
                    LogUtil.d(TAG, "responseContent = " + responseContent);
                    BaseResponse baseResponse = gson.fromJson(responseContent, BaseResponse.class);
                    // Only flag 1 counts as success; any other flag or a body Gson cannot parse
                    // leaves the saved file unchanged, so the next call uploads again.
                    if (baseResponse != null && baseResponse.getFlag() == 1) {
                        LogUtil.i(TAG, "upload device info success");
                        // deviceInfo is final so this callback can capture it; the file is
                        // overwritten with it, and it becomes the baseline for the next
                        // comparison.
                        IoUtils.writeObject(deviceInfo, new File(DEVICE_INFO_FILE));
                    }
                } catch (Exception e) {
                    // Exceptions from reading, parsing or writing are only logged.
                    LogUtil.e(TAG, e);
                }
            }
            @Override
            public void fail(Call call, int errorCode) {
                // Failures are only logged and nothing is saved, so the comparison still differs
                // on the next call.
                LogUtil.i(TAG, "upload is error = " + errorCode);
            }
        };
        // The request object is created with no arguments and passed as is, together with the
        // callback.
        new AnalysisRequest().uploadDeviceInfo(deviceInfoRequestDto, httpCallback);
    }
}
