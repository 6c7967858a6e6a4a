/*
 * Exposes a native string key-value configuration store through a lazy singleton. The private
 * constructor calls native init, so the first getInstance call starts the native side.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.GetClientProperty;
import com.drabefen.nativeapi.adaptor.LocalConfig;

/** 配置底层参数*/
public class ConfigChannel {
    private static volatile ConfigChannel instance;

    private ConfigChannel(){
        init();
    }

    public static ConfigChannel getInstance() {
        // With the volatile field, the unlocked check sees a fully built instance. The second
        // check under the class lock stops two threads from both constructing it and running init
        // twice.
        if (instance == null) {
            synchronized (ConfigChannel.class){
                if(instance == null){
                    instance = new ConfigChannel();
                }
            }
        }

        return instance;
    }
    public native boolean init();

    public native void unInit();

    public native boolean set(String key, String value);

    public native String get(String key);

    public native boolean remove(String key);

    public native boolean clear();

    public native int size();

    public native boolean localSet(String key, LocalConfig.Condition[] conditions, String value);

    public native String localGet(String key);

    public native boolean setPropInquiryInterface(GetClientProperty propPtr);

}
