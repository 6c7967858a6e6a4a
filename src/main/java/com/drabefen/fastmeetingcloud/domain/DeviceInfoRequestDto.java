/*
 * Builds the body of a client-data report: app key, version, a millisecond timestamp, a signature
 * over them, plus a freshly collected DeviceInfo, an event record and a meeting record.
 */
package com.drabefen.fastmeetingcloud.domain;

import com.drabefen.fastmeetingcloud.util.UmsUtils;
import com.wbtech.ums.common.MD5Utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class DeviceInfoRequestDto {

    private String appkey = UmsUtils.getAppKey();

    private String version = UmsUtils.getVersionName();

    /**
     * Field initializers run before the constructor body, so the timestamp is already fixed when
     * the signature is computed and both carry the same value.
     */
    private long timestamp = System.currentTimeMillis();

    private String sign;

    private DeviceInfo device;

    private Meeting meeting;

    private Event event;

    public DeviceInfoRequestDto() {
        // Signs the app key twice, then the version, then the timestamp in decimal milliseconds,
        // all joined into one string; the resulting MD5 is uppercased.
        sign = MD5Utility.md5Appkey(appkey + appkey + version + timestamp);
        sign = sign.toUpperCase();
        device = new DeviceInfo();
        event = new Event();
        meeting = new Meeting();
    }

    class Meeting {
        long roomId;

        long userId;

        String username;

        String roomName;

        String meetingStatus;

        /**
         * Captures GlobalData's company id when the record is created, the same way DeviceInfo
         * does.
         */
        long bpartnerId = GlobalData.getCompanyId();

        String bpartnerName;

        Map<String, Object> attaches;

        public Meeting() {

        }
    }

    class Event {
        String code = "POST_CLIENT_DATA";

        /**
         * The time is formatted in the device's default time zone at the moment the DTO is built.
         */
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        Map<String, Object> attaches;

        public Event() {
        }
    }

}
