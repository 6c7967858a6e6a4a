/*
 * Flattens the config-center result object into string key/value pairs for callers.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 配置中心网络配置的应答：{"resCode":1,"resMessage":"success","result":{"key":value, ...}}
 */
public class ConfigNetResultDto {

    private JsonObject result;

    /**
     * @return 配置项 key -> 字符串形式的值；没有配置时为空 map
     */
    public Map<String, String> resultToMap() {
        // LinkedHashMap keeps the key order of the JSON object.
        Map<String, String> map = new LinkedHashMap<>();
        if (result == null) {
            return map;
        }
        // Example: for {"a":1,"b":true,"c":{"x":2}} the map is a="1", b="true", c="{"x":2}".
        for (Map.Entry<String, JsonElement> entry : result.entrySet()) {
            JsonElement value = entry.getValue();
            // JSON null values are dropped; they are stored neither as null nor as the string
            // "null".
            if (value.isJsonNull()) {
                continue;
            }
            // 数字、布尔按文本设置，对象或数组保留其 JSON 文本
            map.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return map;
    }
}
