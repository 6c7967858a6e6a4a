/*
 * Loads and saves one shared ConfigEntity in a private preferences file, plus a camera id stored
 * separately. loadConfig overwrites every field of the singleton from the file named by xmlName
 * (or the default "preferences"), and saveConfig writes the same singleton back. Code that edits
 * the entity must therefore call saveConfig before the next loadConfig, or its changes are lost.
 * Two flags are stored as "1"/"0" strings while the other booleans use native booleans, and each
 * key must keep its type across load and save.
 */
package com.drabefen.manager.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/*
 * name：ConfigService
 * describe：配置文件操作服务类
 */
public class ConfigService
{

    private final static String DEFAULT_XML_NAME = "preferences";
    /**
     * Created lazily and shared by every caller; loadConfig returns this same object, not a fresh
     * copy.
     */
    private static ConfigEntity configEntity;

    /**
     * 获取封装配置信息的实体单例
     *
     */
    public static synchronized ConfigEntity getConfigEntityInstance()
    {
        // The method is synchronized so two first callers cannot create two entities; loadConfig
        // and saveConfig themselves are not synchronized.
        if (configEntity == null)
        {
            configEntity = new ConfigEntity();
        }
        return configEntity;
    }

    /**
     * 获取xxx.xml中用户保存配置项的实体
     *
     * @return 配置项的实体
     */
    public static ConfigEntity loadConfig(String xmlName, Context context)
    {
        ConfigEntity configEntity = getConfigEntityInstance();
        // A null or empty xmlName selects the "preferences" file via getName.
        SharedPreferences share = context.getSharedPreferences(getName(xmlName), Context.MODE_PRIVATE);
        configEntity.name = share.getString("name", "");
        configEntity.password = share.getString("password", "");
        configEntity.roomID = share.getLong("roomID", 0);
        configEntity.strRoomNodeID = share.getString("strRoomNodeID", "");
        // These two flags are stored as "1" or "0" text, and a missing key defaults to "1",
        // meaning true. Because they are read with getString, they must never be written as
        // booleans, or SharedPreferences throws ClassCastException.
        configEntity.isSaveNameAndPw = share.getString("isSaveNameAndPw", "1").equals("1");
        configEntity.isSaveDefaultServer = share.getString("isSaveDefaultServer", "1")
                .equals("1");
        configEntity.serverIp = share.getString("serverIp", "");
        configEntity.serverIpHistory = share.getString("serverIpHistory", "");
        configEntity.serverLoginMode = share.getBoolean("serverLoginMode", false);

        configEntity.meetingId = share.getString("meetingId", "");

        configEntity.nickname = share.getString("nickname", "");
        configEntity.roomName = share.getString("roomName", "");

        configEntity.showOfflineUser = share.getBoolean("showOfflineUser", false);

        configEntity.audioNCodec = share.getString("audioNCodec", "");
        configEntity.codec = share.getInt("codec", 0);

        // Defaults applied when nothing is stored: 640*480 video, video mode 2, 15 fps, bitrate
        // 719000, encoder mode 2 and isNormalExit true.
        configEntity.videoSize = share.getString("videoSize", "640*480");
        configEntity.serverVideoSize = share.getString("serverVideoSize", "");
        configEntity.videoModel = share.getInt("videoModel", 2);
        configEntity.videoFrameRate = share.getInt("videoFrameRate", 15);
        configEntity.videoBitrate = share.getInt("videoBitrate", 719000);
        configEntity.isStartByParam = share.getBoolean("isStartByParam", false);
        configEntity.isNormalExit = share.getBoolean("isNormalExit", true);
        configEntity.isLoginByRoomID = share.getBoolean("isLoginByRoomID", false);
        configEntity.isConfigValid = share.getBoolean("isConfigValid", false);
        configEntity.showSysTime = share.getBoolean("showSysTime", false);
        configEntity.denoise = share.getBoolean("denoise", false);
        configEntity.upsideDown = share.getBoolean("upsideDown", false);
        configEntity.encoderMode = share.getInt("encoderMode", 2);
        return configEntity;
    }

    /**
     * 保存配置信息
     *
     * @param xmlName 保存配置的xml名称
     */
    public static void saveConfig(String xmlName, Context context)
    {
        SharedPreferences share = context.getSharedPreferences(getName(xmlName), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        // Each field is read from the singleton at write time and loadConfig is not called first,
        // so fields that were never loaded are saved with their in-memory values.
        editor.putString("name", getConfigEntityInstance().name);
        editor.putString("password", getConfigEntityInstance().password);
        editor.putLong("roomID", getConfigEntityInstance().roomID);
        editor.putString("strRoomNodeID", getConfigEntityInstance().strRoomNodeID);
        editor.putString("isSaveNameAndPw", getConfigEntityInstance().isSaveNameAndPw ? "1" : "0");
        editor.putString("isSaveDefaultServer", getConfigEntityInstance().isSaveDefaultServer ? "1" : "0");
        editor.putString("serverIp", getConfigEntityInstance().serverIp);
        editor.putString("serverIpHistory", getConfigEntityInstance().serverIpHistory);
        editor.putBoolean("serverLoginMode", getConfigEntityInstance().serverLoginMode);
        // meetingId can be null if never loaded; SharedPreferences treats putString with null as
        // removing the key, and loadConfig then reads it back as "".
        editor.putString("meetingId", getConfigEntityInstance().meetingId);
        editor.putString("nickname", getConfigEntityInstance().nickname);

        editor.putString("strRoomNodeID", getConfigEntityInstance().strRoomNodeID);
        editor.putString("roomName", getConfigEntityInstance().roomName);
        editor.putBoolean("showOfflineUser", getConfigEntityInstance().showOfflineUser);
        editor.putString("audioNCodec", getConfigEntityInstance().audioNCodec);
        editor.putInt("codec", getConfigEntityInstance().codec);
        editor.putString("videoSize", getConfigEntityInstance().videoSize);
        editor.putString("serverVideoSize", getConfigEntityInstance().serverVideoSize);
        editor.putInt("videoModel", getConfigEntityInstance().videoModel);
        editor.putInt("videoFrameRate", getConfigEntityInstance().videoFrameRate);
        editor.putInt("videoBitrate", getConfigEntityInstance().videoBitrate);
        editor.putBoolean("isStartByParam", getConfigEntityInstance().isStartByParam);
        editor.putBoolean("isNormalExit", getConfigEntityInstance().isNormalExit);
        editor.putBoolean("isLoginByRoomID", getConfigEntityInstance().isLoginByRoomID);
        editor.putBoolean("isConfigValid", getConfigEntityInstance().isConfigValid);
        editor.putBoolean("showSysTime", getConfigEntityInstance().showSysTime);
        editor.putBoolean("denoise", getConfigEntityInstance().denoise);
        editor.putBoolean("upsideDown", getConfigEntityInstance().upsideDown);
        editor.putInt("encoderMode", getConfigEntityInstance().encoderMode);
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so a
        // following loadConfig already sees these values.
        editor.apply();


    }

    /**
     * 获取用户所保存配置信息的xml名称
     *
     * @param name 从外部传入的xml名称，若为空则返回默认值
     * @return 保存xml的名称
     */
    private static String getName(String name)
    {
        // For example, null or "" gives "preferences", while "custom" is used as is.
        return TextUtils.isEmpty(name) ? DEFAULT_XML_NAME : name;
    }


    /**
     * 获得摄像头设备id
     */
    public static int getSavedCameraId(String xmlName, Context context)
    {
        SharedPreferences share = context.getSharedPreferences(getName(xmlName), Context.MODE_PRIVATE);
        // The camera id lives outside ConfigEntity, defaults to 1 when never saved, and is not
        // touched by loadConfig or saveConfig.
        return share.getInt("cameraID", 1);
    }

    /**
     * 保存摄像头设备id
     */
    public static void saveCameraID(String name, Context context, int cameraID)
    {
        SharedPreferences share = context.getSharedPreferences(getName(name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putInt("cameraID", cameraID);
        editor.apply();
    }
}
