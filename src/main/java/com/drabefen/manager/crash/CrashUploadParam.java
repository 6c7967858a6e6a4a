package com.drabefen.manager.crash;

/**
 * 崩溃信息上传的参数：FTP 服务器、崩溃日志目录，以及统计分析服务器
 */
public class CrashUploadParam {

    /**
     * 统计分析服务器地址（崩溃信息提交到 analysisBaseUrl + "/postCrashInfo"）
     */
    public String analysisBaseUrl;

    /**
     * 统计分析的 appkey
     */
    public String appkey;

    /**
     * FTP 服务器地址，可带端口（host 或 host:port）
     */
    public String ftpServer;

    /**
     * FTP 上存放崩溃日志的目录
     */
    public String ftpCrashDir;

    /**
     * FTP 用户名
     */
    public String ftpUserName;

    /**
     * FTP 密码
     */
    public String ftpUserPwd;

    /**
     * 报告文件名
     */
    public String ftpReportName;
}
