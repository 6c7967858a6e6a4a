/*
 * Parses a launch URI whose part after "//" is a list of slash-separated key=value pairs into a
 * string map plus a list of server host/port entries, then checks the values are enough to join a
 * meeting. parserUri is the entry point: it records the URI scheme, hands the string to parser,
 * which splits and URL-decodes the pairs, and finishes with verifyParams. The getters and
 * login-type checks read the same map, so they only give meaningful answers after parserUri has
 * run. Map and server list belong to the instance and are not cleared between parses, except that
 * a link value replaces the server list.
 */
package com.drabefen.fastmeetingcloud.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.drabefen.fastmeetingcloud.model.login.ServerParam;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 此类是通过 hst 链接进入会议的业务逻辑
 *
 */
public class HstLinkParser {

    // 此标识为公有服务器
    private static final String FM_SCHEME = "launcher.fsm";
    // 此标识为私有服务器
    private static final String PRIVATE_SCHEME = "launcher.fment";
    /**
     * /scheme=launcher.fment/screenhigh=2307.5494f/rid=1003/rpwd=888/utype=0/uname=demo_user/upwd=/
     * screenwide=3600.0f/action=onetouch/link=ip:203.0.113.10:9201;ip:203.0.113.10:9201/
     */
    private static final String KEY_SCHEME = "scheme";
    private static final String KEY_ACTION = "action";
    private static final String KEY_UTYPE = "utype";
    private static final String KEY_UNAME = "uname";
    private static final String KEY_UPWD = "upwd";
    private static final String KEY_RID = "rid";
    private static final String KEY_RPWD = "rpwd";

    private static final String LINK = "link";

    private static final int GUEST_USER = 0;
    private static final int REGISTER_USER = 1;

    private static final String TAG = "HstLinkParser";

    /**
     * Keys are stored exactly as written in the link and looked up case-sensitively, so "RID=1003"
     * would be kept under "RID" and getRoomId would still return -1.
     */
    private HashMap<String, String> dataHashMap = new HashMap<>();

    /**
     * Filled only by parseHostAndPort from a link pair; a private-scheme link needs at least one
     * entry here to pass verifyParams.
     */
    private List<ServerParam> servers = new ArrayList<>();

    /**
     * @return 判断是否是私有化服务器
     */
    public boolean isPrivateServer() {
        String scheme = dataHashMap.get(KEY_SCHEME);
        return PRIVATE_SCHEME.equalsIgnoreCase(scheme);
    }

    public List<ServerParam> getServers() {
        return servers;
    }

    public String getUserName() {
        return dataHashMap.get(KEY_UNAME);
    }

    public String getUserPassword() {
        return dataHashMap.get(KEY_UPWD);
    }

    public int getUserType() {
        try {
            String utype = dataHashMap.get(KEY_UTYPE);
            // -1 stands for both a missing utype and one whose conversion throws, so verifyParams
            // treats the two the same.
            return utype == null ? -1 : StringUtil.toInt(utype);
        } catch (Exception e) {
            return -1;
        }
    }

    public long getRoomId() {
        try {
            String rid = dataHashMap.get(KEY_RID);
            return rid == null ? -1 : StringUtil.toLong(rid);
        } catch (Exception e) {
            return -1;
        }
    }

    public String getRoomPassword() {
        return dataHashMap.get(KEY_RPWD);
    }

    public String getAction() {
        return dataHashMap.get(KEY_ACTION);
    }

    /**
     * 注册用户登录（公有或私有）
     */
    public boolean isAccountLogin() {
        // 类型为注册用户，或用户名和密码都不为空，则认为是账号登录
        return getUserType() == REGISTER_USER ||
                (!TextUtils.isEmpty(getUserName()) && !TextUtils.isEmpty(getUserPassword()));
    }

    /**
     * 游客登录（公有或私有）
     */
    public boolean isGuestLogin() {
        //类型为游客登录 或 以上都不通过，则认为是游客登录
        return getUserType() == GUEST_USER ||
                (!isAccountLogin() && !TextUtils.isEmpty(getUserName()) && getRoomId() != -1);
    }

    /**
     * 通过唯一标识来处理是否处理逻辑
     */
    public boolean parserUri(Uri uri) {
        try {
            if (uri == null) {
                return false;
            }

            // Stored before the path is parsed, so a scheme=... pair inside the path, as in the
            // sample link above, overwrites the real URI scheme and decides isPrivateServer.
            dataHashMap.put(KEY_SCHEME, uri.getScheme());

            String strUri = uri.toString();
            if (TextUtils.isEmpty(strUri)) {
                return false;
            }

            if (!parser(strUri)) {
                return false;
            }

            // Reached only when parser succeeded; the map is still filled even when this check
            // then returns false.
            return verifyParams();

        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        return false;
    }

    /**
     * 将参数保存到对应的map中
     * 例如：
     * rid=1002/rpwd=888/utype=0/uname=demo_user/upwd=/link=ip:203.0.113.10:9201;ip:203.0.113.10:9201/
     * hstedu://rid=1002/rpwd=888/utype=0/uname=demo_user/upwd=/link=ip:203.0.113.10:9201;ip:203.0.113.10:9201/
     */
    private boolean parser(String data) {

        // 获取url 中 // 后面的内容
        String value = getRealValue(data);
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        // A value with no '/' at all is rejected, so a lone pair such as "rid=1" without a
        // trailing slash fails.
        if (!value.contains("/")) {
            return false;
        }
        LogUtil.i(TAG, "the uri: " + maskSecrets(value));

        // Empty segments from a leading or doubled '/' are skipped below; the trailing empty one
        // is already dropped by split.
        String[] arr = value.split("/");

        String[] tempArr;

        for (String temp : arr) {

            if (TextUtils.isEmpty(temp)) {
                continue;
            }

            if (temp.contains("=")) {

                tempArr = temp.split("=");

                // Only pairs splitting into exactly two parts are kept: "upwd=" gives one part and
                // is ignored, leaving getUserPassword null, and "a=b=c" gives three parts and is
                // dropped too.
                if (tempArr.length == 2) {
                    // 描述信息可能中文，需要进行解码
                    String decodedValue = getURLDecoder(tempArr[1]);

                    // The link key is matched ignoring case, unlike the keys stored in the map.
                    if (tempArr[0].equalsIgnoreCase(LINK)) {
                        // 解析私服中的 ip 和 port
                        parseHostAndPort(decodedValue);
                    } else {
                        dataHashMap.put(tempArr[0], decodedValue);
                    }
                }

            }

        }

        display();

        return true;
    }

    /**
     * 检查参数是否合法
     */
    private boolean verifyParams() {
        if (TextUtils.isEmpty(getUserName())) {
            return false;
        }

        // 判断私有账号的密码是否存在
        if (getUserType() == REGISTER_USER && getUserPassword() == null) {
            return false;
        }

        // 判断私有服游客id的合法性
        if (getUserType() == GUEST_USER && getRoomId() == -1) {
            return false;
        }

        // The conference number can not be empty
        if ((getRoomId() == -1 || getUserType() == -1) && getUserPassword() == null) {
            return false;
        }

        // The private server ServerParam can not be empty
        if (isPrivateServer() && servers.size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * 获取 // 后面需要判别的内容
     * 例如：
     * rid=1002/rpwd=888/utype=0/uname=demo_user/upwd=/link=ip:203.0.113.10:9201;ip:203.0.113.10:9201/
     * hstedu://rid=1002/rpwd=888/utype=0/uname=demo_user/upwd=/link=ip:203.0.113.10:9201;ip:203.0.113.10:9201/
     */
    private String getRealValue(String data) {

        if (TextUtils.isEmpty(data)) {
            return null;
        }

        if (!data.contains("//")) {
            return null;
        }
        String[] arr = data.split("//");

        if (arr.length < 2) {
            return null;
        }

        Log.e("devtag", "url2:" + maskSecrets(arr[1]));

        return arr[1];
    }

    /**
     * 隐藏链接中的密码参数，避免写入日志
     */
    private String maskSecrets(String data) {
        return data.replaceAll("(?i)(upwd|rpwd)=[^/]*", "$1=***");
    }

    /**
     * 对参数值进行 UTF-8 解码，解码失败时返回空串
     */
    private String getURLDecoder(String data) {

        if (TextUtils.isEmpty(data)) {
            return null;
        }

        // Empty input gives null, a decoding error gives the empty string; URLDecoder also turns
        // '+' into a space.
        String result = "";

        try {
            result = URLDecoder.decode(data, "UTF-8");
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }

        return result;
    }

    /**
     * 解析私服中的ip 和 port：ip:203.0.113.10:9201;ip:203.0.113.10:9201
     */
    private void parseHostAndPort(String data) {

        LogUtil.i(TAG, "link = " + data);

        String[] hostAndPorts;

        if (data.contains(";")) {
            hostAndPorts = data.split(";");
        } else {
            hostAndPorts = new String[]{data};
        }

        String[] vars;
        // Clearing here means only the last link pair in a URI decides the server list.
        servers.clear();
        for (String hostAndPort : hostAndPorts) {
            if (hostAndPort.contains(":")) {
                vars = hostAndPort.split(":");
                if (vars.length >= 3) {
                    servers.add(new ServerParam(vars[1], vars[2]));
                }
            }
        }
    }

    private void display() {
        for (String key : dataHashMap.keySet()) {
            // Password values are masked; other keys and every server entry are logged as they
            // are.
            boolean secret = KEY_UPWD.equalsIgnoreCase(key) || KEY_RPWD.equalsIgnoreCase(key);
            LogUtil.i(TAG, key + " : " + (secret ? "***" : dataHashMap.get(key)));
        }

        for (ServerParam server : servers) {
            LogUtil.i(TAG, server.toString());
        }
    }

    /**
     * Splits on '/' and '=' like parser but stores raw, undecoded values and gives link no special
     * handling.
     */
    private void parserLocal(String data) {

        if (TextUtils.isEmpty(data)) {
            return;
        }

        if (!data.contains("/")) {
            return;
        }
        String[] arr = data.split("/");

        String[] tempArr;

        for (String temp : arr) {
            if (temp.contains("=")) {
                tempArr = temp.split("=");

                if (tempArr.length == 2) {
                    dataHashMap.put(tempArr[0], tempArr[1]);
                }
            }
        }
    }
}
