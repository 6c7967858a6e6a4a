/*
 * Wraps the shared config channel in a lazily created singleton that writes keys through to the
 * channel and remembers which keys it wrote in configMap. getConfigMap uses those remembered keys
 * to read current values back from the channel, so the map acts as a key index rather than a value
 * cache. Clearing or releasing drops the index.
 */
package com.drabefen.manager.model;

import com.drabefen.nativeapi.adaptor.LocalConfig;
import com.drabefen.nativeapi.interfaces.ConfigChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 配置信道
 *
 */

public class ConfigChannelModel {
    ConfigChannel configChannel;//JNI配置信道接口

    private ConfigChannelModel() {
        configChannel = ConfigChannel.getInstance();
    }

    public static ConfigChannelModel instance = null;

    /**
     * A new model is built on the first call and again after release() has set instance back to
     * null.
     */
    public static ConfigChannelModel getInstance() {
        if (instance == null) {
            instance = new ConfigChannelModel();
        }
        return instance;
    }

    /**
     * Stays null until setConfigByMap or setConfig runs, and again after clear() or release().
     */
    private Map<String, String> configMap = null;

    /**
     * 根据外部map改变配置信道的值
     *
     * @param map 具有键值对的map
     */
    public void setConfigByMap(Map<String, String> map) {
        Set<String> set = map.keySet();
        for (String key : set) {
            configChannel.set(key, map.get(key));
        }
        // The caller's map becomes the index, so keys added earlier through setConfig no longer
        // appear in getConfigMap, although the channel still holds them.
        this.configMap = map;
    }

    /**
     * 根据外部list改变配置信道的值
     *
     * @param localConfigs
     */
    public void setLocalConfig(ArrayList<LocalConfig> localConfigs) {
        for (int i = 0; i < localConfigs.size(); i++) {
            LocalConfig localConfig = localConfigs.get(i);
            for (int j = 0; j < localConfig.getValues().size(); j++) {
                ArrayList<LocalConfig.Value> values = localConfig.getValues();
                LocalConfig.Value value = values.get(j);
                // Each value of each entry is written with its conditions under the entry's code,
                // and none of these keys are added to configMap.
                configChannel.localSet(localConfig.getCode(), value.getConditions(), value.getValue());
            }
        }
    }

    /**
     * 改变配置信道值
     *
     * @param key
     * @param value
     */
    public void setConfig(String key, String value) {
        configChannel.set(key, value);
        if (configMap == null) {
            configMap = new HashMap<>();
        }

        if (configMap.containsKey(key)) {
            configMap.remove(key);
        }
        configMap.put(key, value);
    }

    public Map<String, String> getConfigMap() {
        if (configMap == null) {
            // Returns null rather than an empty map when no key has been tracked.
            return null;
        }
        Map<String, String> resultMap = new HashMap<>();
        Set<String> set = configMap.keySet();
        for (String key : set) {
            // Reads the live value, so a key stored here as "1" and later changed in the channel
            // is reported with its new value.
            String value = configChannel.get(key);
            resultMap.put(key, value);
        }
        return resultMap;
    }

    public String getConfigValue(String key) {
        return configChannel.get(key);
    }

    /**
     * 移除配置
     *
     * @param key
     */
    public void remove(String key) {
        configChannel.remove(key);
        if (configMap != null) {
            configMap.remove(key);
        }
    }

    /**
     * 一键清除
     */
    public void clear() {
        configChannel.clear();
        configMap = null;
    }

    public void release() {
        // Only this model's references are dropped; nothing is removed from the channel itself.
        instance = null;
        configMap = null;
    }

}
