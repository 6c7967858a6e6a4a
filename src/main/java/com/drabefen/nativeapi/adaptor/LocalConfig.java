/*
 * Data holder for a local configuration item: a code plus a list of candidate values, each with
 * the key/value conditions under which it applies. All fields are public and mutable, the getters
 * hand back the same references, and any of them may be null if it was never set.
 */
package com.drabefen.nativeapi.adaptor;

import java.util.ArrayList;

//-----------------------------------------------------------------------------
//Class: LOCALCONFIG
//Description: 本地配置项：配置编码及其在不同条件下的取值
//-----------------------------------------------------------------------------
public class LocalConfig {

    /** 取值生效的条件 */
    public static class Condition {
        public String key;
        public String value;
    }

    /** 一个取值及其生效条件 */
    public static class Value {
        public Condition[] conditions;
        public String value;

        public Condition[] getConditions() {
            return conditions;
        }

        public String getValue() {
            return value;
        }
    }

    /** 配置编码 */
    public String code;
    public ArrayList<Value> values;

    public String getCode() {
        return code;
    }

    public ArrayList<Value> getValues() {
        return values;
    }
}
