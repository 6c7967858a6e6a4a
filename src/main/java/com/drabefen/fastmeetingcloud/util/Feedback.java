package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Xml;

import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.crash.CrashLogUpload;
import com.drabefen.manager.crash.CrashLogUtil;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import org.xmlpull.v1.XmlSerializer;
import org.zeroturnaround.zip.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 用户反馈：把反馈内容写成 xml 放进日志目录，连同日志一起压缩，通过 FTP 上传。
 * 各方法都是同步的，需在后台线程调用。
 */
public class Feedback {

    private static final String TAG = "Feedback";

    /** 上传失败，FeedbackLayout 显示失败对话框 */
    public static final int MSG_UPLOAD_FAILED = 102;

    /** 上传成功，FeedbackLayout 显示成功对话框 */
    public static final int MSG_UPLOAD_SUCCESS = 103;

    /** network.xml 中 FTP 地址的键，格式 ftp://user:password@host:port/dir */
    private static final String KEY_FTP_DIR = "ftpDir";

    private static final String FEEDBACK_XML_NAME = "Feedback.xml";

    private final Context context;

    /** 压缩好等待上传的文件 */
    private File zipFile;

    public Feedback(Context context) {
        this.context = context;
    }

    /**
     * 在日志目录下生成反馈 xml
     *
     * @param content   反馈内容
     * @param phone     联系方式，可以为空串
     * @param title     反馈标题
     * @param localUser 会议中的本地用户，不在会议中为 null
     */
    public void createFeedbackXML(String content, String phone, String title, RoomUserInfo localUser) {
        File logDir = getLogDir();
        if (!logDir.exists() && !logDir.mkdirs()) {
            LogUtil.e(TAG, "can not create log dir " + logDir);
            return;
        }
        File xmlFile = new File(logDir, FEEDBACK_XML_NAME);
        try (OutputStream outputStream = new FileOutputStream(xmlFile)) {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(outputStream, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "feedback");
            writeTag(serializer, "title", title);
            writeTag(serializer, "content", content);
            writeTag(serializer, "contact", phone);
            writeTag(serializer, "time", formatTime(new Date()));
            writeTag(serializer, "appVersion", CrashLogUtil.getAppVersion(context));
            writeTag(serializer, "deviceId", DeviceUtils.getDeviceId(context));
            writeTag(serializer, "device", Build.MANUFACTURER + " " + Build.MODEL);
            writeTag(serializer, "os", DeviceUtils.getOs() + " " + Build.VERSION.RELEASE
                    + " (API " + Build.VERSION.SDK_INT + ")");
            if (localUser != null) {
                LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
                serializer.startTag(null, "room");
                writeTag(serializer, "roomId", String.valueOf(loginParam.loginRoomID));
                writeTag(serializer, "roomName", loginParam.lastLoginRoomName);
                writeTag(serializer, "server", loginParam.lastServerAddr);
                serializer.endTag(null, "room");
                serializer.startTag(null, "user");
                writeTag(serializer, "userId", String.valueOf(localUser.userID));
                writeTag(serializer, "userName", localUser.strUserName);
                writeTag(serializer, "nickName", localUser.strNickName);
                writeTag(serializer, "userRight", String.valueOf(localUser.userRight));
                writeTag(serializer, "userIp", localUser.strUserIP);
                serializer.endTag(null, "user");
            }
            serializer.endTag(null, "feedback");
            serializer.endDocument();
            serializer.flush();
            LogUtil.i(TAG, "feedback xml created: " + xmlFile);
        } catch (IOException e) {
            LogUtil.e(TAG, "create feedback xml failed", e);
        }
    }

    /**
     * 把日志目录（日志和反馈 xml）压缩到缓存目录
     */
    public void zipLogFile() {
        File logDir = getLogDir();
        File file = new File(context.getCacheDir(), "feedback_"
                + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".zip");
        try {
            ZipUtil.pack(logDir, file);
            zipFile = file;
            LogUtil.i(TAG, "log zipped: " + file + ", size " + file.length());
        } catch (RuntimeException e) {
            // zt-zip 把 IO 错误包装成运行时异常，如日志目录不存在
            LogUtil.e(TAG, "zip log failed", e);
            file.delete();
            zipFile = null;
        }
    }

    /**
     * 通过 FTP 上传压缩包，结果通过 handler 通知：成功 {@link #MSG_UPLOAD_SUCCESS}，失败 {@link #MSG_UPLOAD_FAILED}
     */
    public void uploadFTP(Handler handler) {
        boolean success = false;
        if (zipFile != null && zipFile.exists()) {
            success = upload(zipFile);
            zipFile.delete();
            zipFile = null;
        } else {
            LogUtil.e(TAG, "no zip file to upload");
        }
        handler.sendEmptyMessage(success ? MSG_UPLOAD_SUCCESS : MSG_UPLOAD_FAILED);
    }

    private boolean upload(File file) {
        String address = ServerConfig.getAddress(context, KEY_FTP_DIR);
        if (address == null) {
            LogUtil.e(TAG, "no ftp address");
            return false;
        }
        String remoteName = DeviceUtils.getDeviceId(context).replaceAll("[^A-Za-z0-9_-]", "_") + "_" + file.getName();
        try {
            boolean stored = CrashLogUpload.uploadFile(address, file, remoteName);
            LogUtil.i(TAG, "ftp upload " + remoteName + (stored ? " succeeded" : " failed"));
            return stored;
        } catch (IOException | IllegalArgumentException e) {
            LogUtil.e(TAG, "ftp upload failed: " + address, e);
            return false;
        }
    }

    /**
     * 应用日志目录：SD 卡上的日志目录，没有 SD 卡时用应用内部目录
     */
    private File getLogDir() {
        String logPath = SDUtils.getLogPath();
        if (logPath == null) {
            return new File(context.getFilesDir(), SDUtils.FSMEETING_LOG);
        }
        return new File(logPath);
    }

    private static String formatTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    private static void writeTag(XmlSerializer serializer, String name, String text) throws IOException {
        serializer.startTag(null, name);
        serializer.text(text == null ? "" : text);
        serializer.endTag(null, name);
    }
}
