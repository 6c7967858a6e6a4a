/*
 * Singleton that owns localConfig.json in the app's files directory. getLocalConfigFromFile parses
 * that file with Gson into LocalConfig items, and setToFrameCore passes a list on to
 * ConfigChannelModel. freshFeatureVersion deletes the file, so the next read returns an empty
 * list. Nothing in this class writes the file.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.manager.model.ConfigChannelModel;
import com.drabefen.nativeapi.adaptor.LocalConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

/**
 * 配置中心的本地配置：带条件的配置项(LocalConfig)缓存在应用目录的 localConfig.json 中，
 * 入会前读出并交给底层配置信道
 */
public class ConfigModel {

    private static final String TAG = "ConfigModel";

    private static final String LOCAL_CONFIG_FILE = "localConfig.json";

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static ConfigModel instance = new ConfigModel();

    private ConfigModel() {
    }

    public static ConfigModel getInstance() {
        return instance;
    }

    private File getLocalConfigFile() {
        return new File(HstApplication.getContext().getFilesDir(), LOCAL_CONFIG_FILE);
    }

    /**
     * 读取缓存的本地配置
     *
     * @return 配置列表，没有缓存或无法解析时为空列表
     */
    public ArrayList<LocalConfig> getLocalConfigFromFile() {
        ArrayList<LocalConfig> localConfigs = null;
        File file = getLocalConfigFile();
        if (file.exists()) {
            // try-with-resources closes the stream even when parsing throws.
            try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                localConfigs = new Gson().fromJson(reader, new TypeToken<ArrayList<LocalConfig>>() {
                }.getType());
            } catch (IOException | RuntimeException e) {
                LogUtil.e(TAG, "read " + file + " failed", e);
            }
        }
        // Gson returns null for a zero-length file, so this branch covers that case as well as a
        // missing or unreadable file.
        if (localConfigs == null) {
            localConfigs = new ArrayList<>();
        }
        return localConfigs;
    }

    /**
     * 把本地配置设置到底层框架
     */
    public void setToFrameCore(ArrayList<LocalConfig> localConfigs) {
        // A null list throws here; getLocalConfigFromFile never returns null.
        LogUtil.i(TAG, "setToFrameCore() size=" + localConfigs.size());
        ConfigChannelModel.getInstance().setLocalConfig(localConfigs);
    }

    /**
     * 切换服务器后，之前服务器的配置版本失效：删除缓存的本地配置
     */
    public void freshFeatureVersion() {
        File file = getLocalConfigFile();
        if (file.exists() && !file.delete()) {
            LogUtil.w(TAG, "delete " + file + " failed");
        }
    }
}
