/*
 * Holds one process-wide platform choice, set through setPlatform, with each enum constant
 * supplying its own display name.
 */
package com.drabefen.manager.config;

public class DevicePlatform {
    // java层的平台
    public static enum Platform {
        PHONE{
            @Override
            public String getPlatformName() {
                return "Phone";
            }
        },
        TV {
            @Override
            public String getPlatformName() {
                return "TV";
            }
        },
        A2{
            @Override
            public String getPlatformName() {
                return "A2";
            }
        };
        public abstract String getPlatformName();

    }

    /**
     * Null until setPlatform is called; before then getPlatformName throws NullPointerException
     * and both checks return false.
     */
    private static Platform platform;

    public static void setPlatform(Platform platform) {
        DevicePlatform.platform = platform;
    }

    public static String getPlatformName() {
       return platform.getPlatformName();
    }

    /**
     * For A2, both isPhoneDevice and isTVDevice return false.
     */
    public static boolean isPhoneDevice() {
        return platform == Platform.PHONE;
    }

    public static boolean isTVDevice() {
        return platform == Platform.TV;
    }
}
