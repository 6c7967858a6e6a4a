/*
 * Resolves and creates app folders on external storage: a Hst folder under the storage root with
 * crash, cache and config subfolders, plus a log path directly under the root. Every method except
 * writeFileToHstCache first checks isExistSD, so when storage is not mounted the path getters
 * return null and the create methods return false. The crash, cache and config getters also create
 * their folder if it is missing, while getLogPath only builds the string and creates nothing.
 */
package com.drabefen.fastmeetingcloud.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class SDUtils {

    /**
     * With the Android separator this is "/Hst"; the subfolder constants append to it and are then
     * appended to the storage root, e.g. root /storage/emulated/0 plus FSMEETING_CRASH gives
     * /storage/emulated/0/Hst/crash.
     */
    public static final String FSMEETING_DIR = File.separator
            + "Hst";

    public static final String FSMEETING_CRASH = FSMEETING_DIR
            + File.separator + "crash";

    public static final String FSMEETING_CACHE = FSMEETING_DIR
            + File.separator + "cache";

    public static final String FSMEETING_CONFIG = FSMEETING_DIR
            + File.separator + "config";

    /**
     * Unlike the other constants this has no leading separator and no Hst prefix; getLogPath adds
     * the "/" itself.
     */
    public static final String FSMEETING_LOG = "log";
    /**
     * 检测sd卡是否存在
     *
     * @return true 存在
     */
    public static boolean isExistSD() {
        String sdStatus = Environment.getExternalStorageState();

        // Only MEDIA_MOUNTED counts; read-only mounts and every other state are treated as absent.
        return sdStatus.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 在sd卡根目录下建立dirName的文件夹
     *
     * @param dirName
     * @return true 建立成功
     */
    public static boolean createDirInSDRoot(String dirName) {
        if (!isExistSD()) {
            return false;
        }

        File sd = Environment.getExternalStorageDirectory();

        String path = sd.getPath() + "/" + dirName;
        File file = new File(path);
        if (file.exists()) {
            return true;
        } else {
            // mkdirs also creates missing parents and returns false when the folder could not be
            // made.
            return file.mkdirs() ? true : false;
        }
    }

    /**
     * hst 指定目录下建文件夹
     *
     * @param relativeDirName 相对hst目录的相对目录
     */
    public static boolean createDirInHst(String relativeDirName) {
        if (!isExistSD()) {
            return false;
        }

        File sd = Environment.getExternalStorageDirectory();

        String path = sd.getPath() + FSMEETING_DIR + File.separator
                + relativeDirName;
        File file = new File(path);
        if (file.exists()) {
            return true;
        } else {
            return file.mkdirs() ? true : false;
        }
    }

    /**
     * Returns true only when createNewFile makes a new file; null, an existing file or an
     * IOException such as a missing parent folder give false.
     */
    public static boolean writeFileToHstCache(File file) {

        if (file == null) {
            return false;
        }

        try {
            if (file.createNewFile()) {
                return true;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 获取cache 路径
     */
    public static String getCacheDir() {

        if (!isExistSD()) {
            return null;
        }

        File sd = Environment.getExternalStorageDirectory();

        File file = new File(sd.getPath() + FSMEETING_CACHE);

        if (!file.exists()) {
            file.mkdirs();
        }

        return file.getPath();
    }

    /**
     * 获取日志路径
     */
    public static String getLogPath() {
        if (!isExistSD()) {
            return null;
        }

        File sd = Environment.getExternalStorageDirectory();

        String path = sd.getPath() + "/" + FSMEETING_LOG;

        return path;
    }

    /**
     * 获取crash 路径
     */
    public static String getCrashDir() {

        if (!isExistSD()) {
            return null;
        }

        File sd = Environment.getExternalStorageDirectory();

        File file = new File(sd.getPath() + FSMEETING_CRASH);

        if (!file.exists()) {
            file.mkdirs();
        }

        return file.getPath();
    }

    /**
     * 获取config path
     */
    public static String getConfigDir() {

        if (!isExistSD()) {
            return null;
        }

        File sd = Environment.getExternalStorageDirectory();

        File file = new File(sd.getPath() + FSMEETING_CONFIG);

        if (!file.exists()) {
            file.mkdirs();
        }

        return file.getPath();
    }
}
