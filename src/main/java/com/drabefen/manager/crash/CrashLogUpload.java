package com.drabefen.manager.crash;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.zeroturnaround.zip.FileSource;
import org.zeroturnaround.zip.ZipEntrySource;
import org.zeroturnaround.zip.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * 把崩溃日志（Java 层崩溃日志，可选 Native 层崩溃文件）压缩后通过 FTP 上传，
 * 存放位置为 ftp 目录/崩溃日期/崩溃名.zip，与 CrashInfoUtil.getDownloadUrl 一致
 */
public class CrashLogUpload {

    private static final String TAG = "CrashLogUpload";

    private static final int DEFAULT_FTP_PORT = 21;

    private static final int FTP_TIMEOUT = 30 * 1000;

    private static final String NATIVE_ENTRY_DIR = "native/";

    /**
     * 在后台线程上传最近一次的崩溃日志
     *
     * @param context             上下文
     * @param isUploadNativeCrash 是否同时上传 Native 层的崩溃文件
     * @param netConf             assets 下的网络配置 XML 文件名（crashUploadParam 为空时从中读取 ftpDir）
     * @param crashUploadParam    上传参数，为空时使用 netConf
     */
    public void uploadCrashLog(final Context context, final boolean isUploadNativeCrash,
                               final String netConf, final CrashUploadParam crashUploadParam) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    upload(context, isUploadNativeCrash, netConf, crashUploadParam);
                } catch (Exception e) {
                    Log.e(TAG, "upload crash log failed", e);
                }
            }
        }, TAG).start();
    }

    private void upload(Context context, boolean isUploadNativeCrash, String netConf,
                        CrashUploadParam crashUploadParam) throws Exception {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log.i(TAG, "sd is not exist!");
            return;
        }

        long crashTime = CrashLogUtil.getCrashTime(context);
        List<ZipEntrySource> entries = new ArrayList<>();
        if (crashTime >= 0) {
            File crashLogFile = new File(CrashHandler.FSMEETING_CRASH_DIR, CrashLogUtil.getCrashFileName(crashTime));
            if (crashLogFile.isFile()) {
                entries.add(new FileSource(crashLogFile.getName(), crashLogFile));
            }
        }
        List<File> nativeFiles = new ArrayList<>();
        if (isUploadNativeCrash) {
            listFiles(new File(CrashHandler.FSMEETING_NATIVE_CRASH_PATH), nativeFiles);
            String nativeRoot = new File(CrashHandler.FSMEETING_NATIVE_CRASH_PATH).getAbsolutePath();
            for (File file : nativeFiles) {
                String relative = file.getAbsolutePath().substring(nativeRoot.length() + 1);
                entries.add(new FileSource(NATIVE_ENTRY_DIR + relative, file));
                if (crashTime < file.lastModified()) {
                    crashTime = file.lastModified();
                }
            }
        }
        if (entries.isEmpty()) {
            Log.i(TAG, "no crash log to upload");
            return;
        }

        FtpAddress address = crashUploadParam != null
                ? FtpAddress.fromParam(crashUploadParam)
                : FtpAddress.fromUrl(readFtpDir(context, netConf));

        File cacheDir = new File(CrashHandler.FSMEETING_CACHE_DIR);
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            Log.e(TAG, "create cache dir failed: " + cacheDir);
            return;
        }
        String zipName = CrashLogUtil.getCrashDirName(crashTime) + ".zip";
        File zipFile = new File(cacheDir, zipName);
        try {
            ZipUtil.pack(entries.toArray(new ZipEntrySource[0]), zipFile);
            String remoteDir = address.dir + "/" + CrashLogUtil.getCrashDate(crashTime);
            if (uploadFile(address, remoteDir, zipFile, zipName)) {
                Log.i(TAG, "crash log uploaded: " + remoteDir + "/" + zipName);
                // 已上传的 Native 崩溃文件不再重复上传
                for (File file : nativeFiles) {
                    file.delete();
                }
            }
        } finally {
            zipFile.delete();
        }
    }

    private static void listFiles(File dir, List<File> result) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                listFiles(file, result);
            } else if (file.length() > 0) {
                result.add(file);
            }
        }
    }

    /**
     * 把文件上传到 ftp://user:password@host:port/dir 形式的地址的目录下（用户反馈也用它上传）
     *
     * @param remoteName 远端文件名
     * @throws IllegalArgumentException 地址不合法
     */
    public static boolean uploadFile(String ftpUrl, File file, String remoteName) throws IOException {
        FtpAddress address = FtpAddress.fromUrl(ftpUrl);
        return uploadFile(address, address.dir, file, remoteName);
    }

    /**
     * 登录 FTP，逐级进入（必要时创建）远端目录，以二进制方式上传文件
     */
    private static boolean uploadFile(FtpAddress address, String remoteDir, File file, String remoteName)
            throws IOException {
        FTPClient ftpClient = new FTPClient();
        ftpClient.setConnectTimeout(FTP_TIMEOUT);
        ftpClient.setDefaultTimeout(FTP_TIMEOUT);
        try {
            ftpClient.connect(address.host, address.port);
            if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
                Log.e(TAG, "ftp connect refused: " + ftpClient.getReplyString());
                return false;
            }
            if (!ftpClient.login(address.user, address.password)) {
                Log.e(TAG, "ftp login failed: " + ftpClient.getReplyString());
                return false;
            }
            ftpClient.enterLocalPassiveMode();
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            if (remoteDir.startsWith("/")) {
                ftpClient.changeWorkingDirectory("/");
            }
            for (String name : remoteDir.split("/")) {
                if (name.isEmpty()) {
                    continue;
                }
                if (!ftpClient.changeWorkingDirectory(name)) {
                    ftpClient.makeDirectory(name);
                    if (!ftpClient.changeWorkingDirectory(name)) {
                        Log.e(TAG, "ftp change dir failed: " + name + ", " + ftpClient.getReplyString());
                        return false;
                    }
                }
            }
            boolean stored;
            try (InputStream in = new FileInputStream(file)) {
                stored = ftpClient.storeFile(remoteName, in);
            }
            if (!stored) {
                Log.e(TAG, "ftp store failed: " + ftpClient.getReplyString());
            }
            ftpClient.logout();
            return stored;
        } finally {
            if (ftpClient.isConnected()) {
                ftpClient.disconnect();
            }
        }
    }

    /**
     * 从 assets 下的网络配置 XML 读取 ftpDir（ftp://user:password@host:port/dir）
     */
    private static String readFtpDir(Context context, String netConf) throws Exception {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        try (InputStream in = context.getAssets().open(netConf)) {
            parser.setInput(in, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && "ftpDir".equals(parser.getName())) {
                    return parser.nextText().trim();
                }
                eventType = parser.next();
            }
        }
        throw new IOException("no ftpDir in " + netConf);
    }

    /**
     * FTP 服务器地址、账号和崩溃日志目录
     */
    private static class FtpAddress {
        String host;
        int port;
        String user;
        String password;
        String dir;

        /**
         * 由上传参数得到：ftpServer 可带端口
         */
        static FtpAddress fromParam(CrashUploadParam param) {
            URI server = URI.create("ftp://" + param.ftpServer);
            FtpAddress address = new FtpAddress();
            address.host = server.getHost();
            address.port = server.getPort() > 0 ? server.getPort() : DEFAULT_FTP_PORT;
            address.user = param.ftpUserName;
            address.password = param.ftpUserPwd;
            address.dir = param.ftpCrashDir;
            return address;
        }

        /**
         * 由 ftp://user:password@host:port/dir 形式的地址得到
         */
        static FtpAddress fromUrl(String url) {
            URI uri = URI.create(url);
            if (uri.getHost() == null) {
                throw new IllegalArgumentException("illegal ftp address " + url);
            }
            FtpAddress address = new FtpAddress();
            address.host = uri.getHost();
            address.port = uri.getPort() > 0 ? uri.getPort() : DEFAULT_FTP_PORT;
            address.user = "anonymous";
            address.password = "";
            String userInfo = uri.getUserInfo();
            if (userInfo != null) {
                int index = userInfo.indexOf(':');
                if (index < 0) {
                    address.user = userInfo;
                } else {
                    address.user = userInfo.substring(0, index);
                    address.password = userInfo.substring(index + 1);
                }
            }
            address.dir = uri.getPath() == null ? "" : uri.getPath();
            return address;
        }
    }
}
