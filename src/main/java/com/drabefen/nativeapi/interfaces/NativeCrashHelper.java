/*
 * Registers a static Java method to receive native crash reports. initHelper uses reflection to
 * check that the method is static, takes (boolean, String) and returns void. It stores the method
 * in a static field, then calls native init with the crash log directory and the name of
 * crashHelperNotify. crashHelperNotify forwards its two arguments to the stored method.
 */
package com.drabefen.nativeapi.interfaces;

import android.util.Log;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class NativeCrashHelper {

    public static final String TAG = "NativeCrashHelper";
    private static NativeCrashHelper instance = new NativeCrashHelper();

    private static Method callBackMethod = null;

    private NativeCrashHelper() {
        if (callBackMethod != null) {
            callBackMethod = null;
        }
    }

    public static NativeCrashHelper getInstance() {
        return instance;
    }

    /**
     * Returns 0 on success, 1 to 6 for the first check that fails, in order, and 7 when initNative
     * returns false. For example, a static void method taking (boolean, int) returns 5. The method
     * is stored before initNative runs, so it stays set even after a 7.
     */
    public int initHelper(String crashLogDirPath, Method callback) throws NoSuchMethodException {
        if (callback == null) {
            return 1;
        }
        int modifers = callback.getModifiers();
        if (!Modifier.isStatic(modifers)) {
            return 2;
        }

        // 判断传入的callBack是否符合规范
        Class<?>[] parameterTypes = callback.getParameterTypes();

        // 参数个数不匹配
        if (parameterTypes.length != 2) {
            return 3;
        }

        // 参数1不是boolean
        if (parameterTypes[0] != boolean.class) {
            return 4;
        }

        // 参数2不是String
        if (parameterTypes[1] != String.class) {
            return 5;
        }

        Class<?> returnType = callback.getReturnType();

        // 返回值不为空
        if (returnType != void.class) {
            return 6;
        }

        callBackMethod = callback;

        boolean result = initNative(crashLogDirPath, "crashHelperNotify");

        if (result) {
            return 0;
        } else {
            return 7;
        }
    }

    /**
     *
     * @param succeed 当succeed为true时，creashInfoPath为保存各线程堆栈日志的文件名。
     *                当succeed为false时，creashInfoPath为错误原因
     * @param creashInfoPath 详见succeed
     */
    public static void crashHelperNotify(boolean succeed, String creashInfoPath) {
        try {
            if (callBackMethod != null) {
                Log.e(TAG, "now call the callBackMethod");
                // Passing null as the target works because initHelper accepts only static methods;
                // any exception from the call is logged and not rethrown.
                callBackMethod.invoke(null, succeed, creashInfoPath);
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    private native boolean initNative(String crashLogDirPath, String callbackName);

}
