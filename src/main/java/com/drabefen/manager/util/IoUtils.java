/*
 * Serializes one object to a file and reads it back with Java object streams. Failures are printed
 * and swallowed, so callers see null from readObject instead of an exception. The close helpers
 * accept null and ignore close errors, which lets the finally blocks call them whether or not the
 * stream was opened.
 */
package com.drabefen.manager.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * 文件或对象的读取和写入
 */
public final class IoUtils {

    /**
     * IoUtils类无参构造
     */
    private IoUtils() {
        // Throwing here means even reflective construction fails; the class offers only static
        // methods.
        throw new UnsupportedOperationException("Unsupported Operation");
    }

    /**
     * 对象写入文件
     *
     * @param serializable 需写入文件对象
     * @param dtsFile      写入文件
     */
    public static void writeObject(Serializable serializable, File dtsFile) {
        ObjectOutputStream oos = null;
        try {
            // FileOutputStream opens without append, so any existing file contents are replaced.
            oos = new ObjectOutputStream(new FileOutputStream(dtsFile));
            oos.writeObject(serializable);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            closeOutStream(oos);
        }
    }

    /**
     * 从文件读取对象
     *
     * @param dtsFile 读取文件
     * @return 读取的对象
     */
    public static Object readObject(File dtsFile) {
        // A missing path or a directory returns null without printing anything.
        if (!dtsFile.exists() || !dtsFile.isFile()) {
            return null;
        }
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new FileInputStream(dtsFile));
            // The caller must cast the result, and the object's class must be loadable here.
            return ois.readObject();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            closeInputStream(ois);
        }
        // Reached only when opening or deserializing threw.
        return null;
    }

    /**
     * 关闭OuputStream
     *
     * @param os 输出流
     */
    public static void closeOutStream(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * 关闭InputStream
     *
     * @param is 输入流
     */
    public static void closeInputStream(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
