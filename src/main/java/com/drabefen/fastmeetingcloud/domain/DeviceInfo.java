/*
 * Gathers a description of the device the app runs on into one serializable record, so that it can
 * be sent along with client data. The no-argument constructor fills every field from Android's
 * Build fields, DeviceUtils and the company id held in GlobalData. Hardware it does not read is
 * given the placeholder "unknown". equals, hashCode and toString all cover the same fourteen
 * fields, so two records match only when every field matches.
 */
package com.drabefen.fastmeetingcloud.domain;

import android.os.Build;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.DeviceUtils;
import com.drabefen.fastmeetingcloud.util.LogUtil;

import java.io.Serializable;

public class DeviceInfo implements Serializable {

    /**
     * A fixed value keeps the serialized class identity the same between builds, instead of Java
     * computing one from the class shape.
     */
    public static final long serialVersionUID = 0L;

    public String deviceId;
    /**
     * Starts at 0 and is overwritten by setPartnerId, which copies GlobalData's company id; that
     * id is itself 0 until a room or user info has been stored there.
     */
    public int bpartnerId = 0;
    public String deviceName;
    public String osVersion;
    public String manufacturer;
    public String brand;
    public String deviceModel;
    public String os;
    public String cpuModel;
    public String soundCardModel;
    public String videoCardModel;
    public String memoryModel;
    public String camaraModel;
    public String gpuModel;

    public DeviceInfo() {

        // If any lookup throws, the exception is logged and the fields not yet assigned stay null,
        // while bpartnerId stays 0.
        try {
            deviceId = DeviceUtils.getDeviceId(HstApplication.getContext());
            brand = Build.BRAND;
            manufacturer = Build.MANUFACTURER;

            deviceModel = Build.MODEL;
            // The device name and the model get the same Build.MODEL string.
            deviceName =  Build.MODEL;
            os = DeviceUtils.getOs();
            osVersion = Build.VERSION.RELEASE;
            // The board name from Build is what gets reported as the CPU model.
            cpuModel = Build.BOARD;
            // Hardware that isn't queried gets the placeholder "unknown", so these fields are
            // never null once construction completes.
            gpuModel = "unknown";
            memoryModel = "unknown";
            soundCardModel = "unknown";
            videoCardModel = "unknown";
            camaraModel = "unknown";
            // The company id is read once, at construction, so a later change in GlobalData shows
            // up only if setPartnerId is called again.
            setPartnerId();

        } catch (Exception e) {
            LogUtil.e("DeviceInfo", e);
        }
    }

    /**
     * set bpartnerId
     */
    public void setPartnerId(){
        // Can be called again to refresh the partner id after the user or room info in GlobalData
        // changes.
        bpartnerId = GlobalData.getCompanyId();
    }

    @Override
    public boolean equals(Object o) {
        if (null == o)
            return false;
        if (this == o)
            return true;
        if (!(o instanceof DeviceInfo))
            return false;

        DeviceInfo deviceInfo = (DeviceInfo) o;
        // Every String field is dereferenced here, so this relies on the constructor having filled
        // them all; bpartnerId is compared by value.
        if (deviceId.equals(deviceInfo.deviceId) &&
                bpartnerId == deviceInfo.bpartnerId &&
                brand.equals(deviceInfo.brand) &&
                manufacturer.equals(deviceInfo.manufacturer) &&
                deviceModel.equals(deviceInfo.deviceModel) &&
                deviceName.equals(deviceInfo.deviceName) &&
                os.equals(deviceInfo.os) &&
                osVersion.equals(deviceInfo.osVersion) &&
                cpuModel.equals(deviceInfo.cpuModel) &&
                gpuModel.equals(deviceInfo.gpuModel) &&
                memoryModel.equals(deviceInfo.memoryModel) &&
                soundCardModel.equals(deviceInfo.soundCardModel) &&
                videoCardModel.equals(deviceInfo.videoCardModel) &&
                camaraModel.equals(deviceInfo.camaraModel)) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Sums the hash of each field over the same fields equals compares, which keeps the two
        // consistent, and int overflow just wraps around; bpartnerId is hashed through its decimal
        // string, so a partner id of 0 adds "0".hashCode(), which is 48.
        return deviceId.hashCode() +
                String.valueOf(bpartnerId).hashCode() +
                brand.hashCode() +
                manufacturer.hashCode() +
                deviceModel.hashCode() +
                deviceName.hashCode() +
                os.hashCode() +
                osVersion.hashCode() +
                cpuModel.hashCode() +
                gpuModel.hashCode() +
                memoryModel.hashCode() +
                soundCardModel.hashCode() +
                videoCardModel.hashCode() +
                camaraModel.hashCode();
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", bpartnerId=" + bpartnerId +
                ", deviceName='" + deviceName + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", brand='" + brand + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", os='" + os + '\'' +
                ", cpuModel='" + cpuModel + '\'' +
                ", soundCardModel='" + soundCardModel + '\'' +
                ", videoCardModel='" + videoCardModel + '\'' +
                ", memoryModel='" + memoryModel + '\'' +
                ", camaraModel='" + camaraModel + '\'' +
                ", gpuModel='" + gpuModel + '\'' +
                '}';
    }
}
