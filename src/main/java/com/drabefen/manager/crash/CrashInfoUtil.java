/*
 * Builds the pieces of a crash report: a device identifier, a formatted crash time, the exception
 * class name and full text of a crash file, and a download path. getUniqueId tries several
 * identifier sources in order and stores the chosen one in the app's default shared preferences.
 * It reads and writes the keys "device_id" and "A2_device_id", which setA2DeviceId and
 * getA2DeviceId also use. The file readers and the path builder depend only on their arguments.
 */
package com.drabefen.manager.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CrashInfoUtil {

    private static final String TAG = "CrashInfoUtil";

    /**
     * Delegates to CrashLogUtil.getAppVersion and returns its result unchanged.
     */
    public String getVersion(Context context) {
        return CrashLogUtil.getAppVersion(context);
    }

    /**
     * 获取终端的唯一标识符，用于区分数据来自于哪台终端
     * 依次尝试：已保存的A2标识、已保存的标识、IMEI、ANDROID_ID，都为空时自行生成一个
     */
    public String getUniqueId(Context context) {

        String myDeviceId = "";
        // The stored A2 value is kept in uid as well, so the write-back check below can tell
        // whether the final identifier came from it.
        String uid = getA2DeviceId(context);

        myDeviceId = uid;

        if (TextUtils.isEmpty(myDeviceId)) {
            myDeviceId = getDeviceId(context);
        }

        if (TextUtils.isEmpty(myDeviceId)) {
            try {
                // A missing phone service or permission makes this throw, and the catch leaves
                // myDeviceId empty so the ANDROID_ID step still runs.
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                myDeviceId = tm.getDeviceId();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

        if (TextUtils.isEmpty(myDeviceId)) {
            myDeviceId = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }

        // This fallback changes with the clock on every call, so it is written back below and read
        // from "device_id" on later calls.
        if (TextUtils.isEmpty(myDeviceId)) {
            //如果都为空  则使用手机制造商+型号+当前时间戳+Random对象的字符串来生成一个标识符
            myDeviceId = Build.MANUFACTURER + Build.MODEL +
                    System.currentTimeMillis() +
                    (new Random(100000).toString());
        }

        // For example, if the A2 key is empty and "device_id" holds "abc", then uid is "" and the
        // result "abc" differs, so "abc" is written again. If the A2 key holds "x", the result
        // equals uid and nothing is written.
        if (!TextUtils.isEmpty(myDeviceId)
                && !myDeviceId.equals(uid)) {
            setDeviceId(context, myDeviceId);
        }

        return myDeviceId;
    }

    private static final String XML_DEVICE_ID = "device_id";

    private void setDeviceId(Context context, String value) {
        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // commit writes synchronously, so the value is saved before getUniqueId returns.
        editor.putString(XML_DEVICE_ID, value).commit();
    }

    private String getDeviceId(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        return sharedPrefs.getString(XML_DEVICE_ID, "");
    }

    private static final String XML_A2_DEVICE_ID = "A2_device_id";

    /**
     * A non-empty value stored here takes priority over every other source in getUniqueId, while
     * an empty string lets the lookup fall through.
     */
    public static void setA2DeviceId(Context context, String value) {
        SharedPreferences defences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = defences.edit();
        editor.putString(XML_A2_DEVICE_ID, value).commit();
    }

    public static String getA2DeviceId(Context context) {
        SharedPreferences defences = PreferenceManager
                .getDefaultSharedPreferences(context);
        return defences.getString(XML_A2_DEVICE_ID, "");
    }

    /**
     * Uses the default locale and time zone, so the text depends on the device settings. For
     * example, 0 in a UTC zone gives "1970-01-01 00:00:00".
     */
    public String getCrashTime(long crashtime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        return formatter.format(Long.valueOf(crashtime));
    }

    private static final String EXCEPTION_FILTER = "Exception";

    public String getCrashAddress(File crashFile) {
        FileReader reader = null;
        BufferedReader bufferedReader = null;
        String crashAddress = null;
        try {
            String line = null;
            reader = new FileReader(crashFile);
            bufferedReader = new BufferedReader(reader);

            // The greedy pattern matches from the line start up to the last "Exception" in the
            // line. For "java.lang.NullPointerException: msg", the match splits on dots into
            // "java", "lang" and "NullPointerException", and the last piece containing the filter
            // is kept.
            Pattern pattern = Pattern.compile(".*" + EXCEPTION_FILTER);
            while ((line = bufferedReader.readLine()) != null) {
                Matcher matcher = null;
                if (line.contains(EXCEPTION_FILTER)) {
                    matcher = pattern.matcher(line);
                    if (matcher.find()) {
                        String group = matcher.group();
                        for (String s : group.split("\\.")) {
                            if (s.contains(EXCEPTION_FILTER)) {
                                crashAddress = s;
                            }
                        }
                        // Only the first line containing the filter is used. If no line contains
                        // it, or the file cannot be read, the method returns null.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }

                if (bufferedReader != null) {
                    bufferedReader.close();
                }

            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }

        }

        return crashAddress;
    }

    public String getCrashDesc(File crashFile) {
        FileReader reader = null;
        BufferedReader bufferedReader = null;

        // Lines are joined without separators, so line breaks are lost. After a read error, only
        // the text read so far is returned, possibly empty.
        StringBuilder strBuilder = new StringBuilder();
        try {
            String line = null;
            reader = new FileReader(crashFile);
            bufferedReader = new BufferedReader(reader);
            while ((line = bufferedReader.readLine()) != null) {
                strBuilder.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {

                if (reader != null) {
                    reader.close();
                }

                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return strBuilder.toString();
    }

    /**
     * For example, ftpDir "/crash" yields "/crash/" + getCrashDate(crashTime) + "/" +
     * getCrashDirName(crashTime) + ".zip", using the platform file separator.
     */
    public String getDownloadUrl(String ftpDir, long crashTime) {
        StringBuilder builder = new StringBuilder();
        builder.append(ftpDir).append(File.separator);
        builder.append(CrashLogUtil.getCrashDate(crashTime)).append(
                File.separator);
        builder.append(
                CrashLogUtil.getCrashDirName(crashTime)).append(
                ".zip");

        return builder.toString();
    }

}
