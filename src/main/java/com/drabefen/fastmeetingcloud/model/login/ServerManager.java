/*
 * Singleton that decides which server address and port the native login parameters hold. On
 * creation it loads the user's on/off flag, saved history and last choice from the shared
 * server-config preferences, reads the default FM server from the native client config, and at
 * once re-applies the last user setting. setCurServer changes only the native cache, while
 * saveServerToGlobalAndLocal also writes the native local config and the preferences and puts the
 * server at the front of the history. isCurFMServer checks the native cache, so it also reflects
 * servers written there by other callers.
 */
package com.drabefen.fastmeetingcloud.model.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.manager.util.MeetingConstants;
import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 会议服务器管理：当前服务器、默认的FM（公有云）服务器、用户设置的私有服务器及其历史记录。
 * <p>
 * 当前服务器写入底层的登录参数（LoginParam.lastServerAddr / NetworkParam.serverPort）；
 * 用户的设置保存在 "android_server_config" 中（与 ConfigService / HstApplication.initJni 读取的是同一份配置）。
 */
public class ServerManager {

    private static final String TAG = "ServerManager";

    /**
     * 默认FM服务器的端口
     */
    private static final String DEFAULT_FM_SERVER_PORT = "1089";

    /**
     * "1" 使用默认服务器，"0" 使用用户设置的服务器
     */
    private static final String KEY_IS_SAVE_DEFAULT_SERVER = "isSaveDefaultServer";
    /**
     * The port is stored as a string; setServer parses it to a long.
     */
    private static final String KEY_SERVER_IP = "serverIp";
    private static final String KEY_SERVER_PORT = "serverPort";
    private static final String KEY_SERVER_IP_HISTORY = "serverIpHistory";

    /**
     * History is split on ';', and each item on its last ':', so any earlier colons stay part of
     * the address.
     */
    private static final String SERVER_SEPARATOR = ";";
    private static final String PORT_SEPARATOR = ":";

    private static ServerManager instance;

    private SharedPreferences preferences;

    /**
     * 默认的FM服务器（底层配置 lsDefServer 的第一个地址），没有时为 null
     */
    private ServerParam defaultFmServer;

    /**
     * 用户是否开启了服务器设置
     */
    private boolean isUserSetServer;

    /**
     * 用户保存过的服务器，最近保存的在前
     */
    private List<ServerParam> savedServers;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ServerManager getInstance() {
        if (instance == null) {
            instance = new ServerManager();
        }
        return instance;
    }

    private ServerManager() {
        preferences = HstApplication.getContext().getSharedPreferences(
                MeetingConstants.ANDROID_SERVER_CONFIG, Context.MODE_PRIVATE);
        // A missing key defaults to "1", so a fresh install uses the default FM server; only the
        // exact string "0" turns the user setting on.
        isUserSetServer = "0".equals(preferences.getString(KEY_IS_SAVE_DEFAULT_SERVER, "1"));
        // An empty history string yields an empty list, because its single empty item has no
        // colon.
        savedServers = parseServers(preferences.getString(KEY_SERVER_IP_HISTORY, ""));
        // Read before resetServerByLastConfig, which falls back to this value.
        defaultFmServer = readDefaultFmServer();
        // Applies the saved choice to the native cache during construction, replacing whatever
        // server the cache held.
        resetServerByLastConfig();
    }

    /**
     * 按用户上次的设置恢复当前服务器：开启了服务器设置时使用用户保存的服务器，否则使用默认FM服务器。
     * 链接或第三方应用临时设置的服务器由此被还原。
     */
    public void resetServerByLastConfig() {
        // Both conditions are needed: with the user setting on but no stored address, the default
        // is used. When only an address was stored, the port falls back to 1089.
        String address = preferences.getString(KEY_SERVER_IP, "");
        if (isUserSetServer && !TextUtils.isEmpty(address)) {
            setCurServer(address, preferences.getString(KEY_SERVER_PORT, DEFAULT_FM_SERVER_PORT));
        } else {
            setCurDefaultFmServer();
        }
    }

    /**
     * 当前服务器是否是默认的FM（公有云）服务器。当前服务器以底层登录参数中的地址和端口为准：
     * 第三方应用只把服务器写入底层参数（StartTheMiddleTierActivity）。
     */
    public boolean isCurFMServer() {
        // With no default server configured, no server counts as FM.
        if (defaultFmServer == null) {
            return false;
        }
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        NetworkParam networkParam = ConfDataContainer.getInstance().getLoginNetworkParamFromCache();
        // The cached numeric port is turned to text to match the default's string port, so 1089
        // becomes "1089"; the address is matched ignoring case.
        return isSameServer(new ServerParam(loginParam.lastServerAddr, String.valueOf(networkParam.serverPort)),
                defaultFmServer);
    }

    /**
     * 用户是否开启了服务器设置
     */
    public boolean isUserServerSetting() {
        return isUserSetServer;
    }

    /**
     * 保存用户是否开启了服务器设置
     */
    public void setIsUserSetServer(boolean isUserSetServer) {
        // Updates the field and the preferences only; the current server changes only when
        // resetServerByLastConfig or a setter runs.
        this.isUserSetServer = isUserSetServer;
        // Stored inverted: "0" means the user setting is on.
        preferences.edit()
                .putString(KEY_IS_SAVE_DEFAULT_SERVER, isUserSetServer ? "0" : "1")
                .apply();
    }

    /**
     * 把默认FM服务器设置为当前服务器
     */
    public void setCurDefaultFmServer() {
        // Logs and leaves the current server unchanged when the client config lists no default.
        if (defaultFmServer == null) {
            LogUtil.w(TAG, "no default fm server in client config");
            return;
        }
        setCurServer(defaultFmServer.mServerAddress, defaultFmServer.mServerPort);
    }

    /**
     * 设置本次使用的服务器（链接、第三方应用），不作为用户的设置保存
     */
    public void setCurServer(String address, String port) {
        // saveToLocal is false, so only the native cache changes and resetServerByLastConfig can
        // later restore the user's choice.
        setServer(address, port, false);
    }

    /**
     * 设置当前服务器并写入底层的登录参数
     *
     * @param address     服务器地址
     * @param port        服务器端口
     * @param saveToLocal 是否同时写入底层的本地配置文件
     */
    public void setServer(String address, String port, boolean saveToLocal) {
        LogUtil.i(TAG, "setServer " + address + PORT_SEPARATOR + port + ", saveToLocal = " + saveToLocal);
        // The address is written even when the port fails to parse, and the port is then left as
        // it was.
        WriteLoginParamUtils.setServerAddress(address);
        try {
            // Long.parseLong rejects empty, non-numeric and out-of-range text; "1089" becomes
            // 1089L.
            WriteLoginParamUtils.setServerPort(Long.parseLong(port));
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "illegal server port: " + port);
        }
        if (saveToLocal) {
            // Also persists the cached login and network parameters through the native config.
            ConfDataContainer.getInstance().saveLoginParamFromCache();
            ConfConfig.getInstance().writeNetworkParam(
                    ConfDataContainer.getInstance().getLoginNetworkParamFromCache());
        }
    }

    /**
     * 用户在服务器设置中保存的服务器：设置为当前服务器，保存为用户的服务器并加入历史记录
     */
    public void saveServerToGlobalAndLocal(String address, String port) {
        setServer(address, port, true);

        ServerParam server = new ServerParam(address, port);
        // Removing every match first keeps entries unique, and saving a known server again moves
        // it to the front. Example: history [A, B], saving B gives [B, A].
        removeServer(savedServers, server);
        savedServers.add(0, server);

        // Address and port are also stored as the user's current choice; the on/off flag is not
        // changed here.
        preferences.edit()
                .putString(KEY_SERVER_IP, address)
                .putString(KEY_SERVER_PORT, port)
                .putString(KEY_SERVER_IP_HISTORY, joinServers(savedServers))
                .apply();
    }

    /**
     * 用户保存过的服务器，最近保存的在前
     */
    public List<ServerParam> getSavedServers() {
        // Returns a copy, so callers cannot edit or reorder the stored history.
        return new ArrayList<>(savedServers);
    }

    /**
     * 从历史记录中删除一个服务器
     */
    public void deleteSavedServer(ServerParam server) {
        // Only the history changes; the stored current address stays even if it was the server
        // just deleted.
        removeServer(savedServers, server);
        preferences.edit()
                .putString(KEY_SERVER_IP_HISTORY, joinServers(savedServers))
                .apply();
    }

    private ServerParam readDefaultFmServer() {
        ClientConfig clientConfig = ConfConfig.getInstance().readClientConfig();
        // Only the first listed address is used, always with port 1089.
        String[] lsDefServer = clientConfig.lsDefServer;
        if (lsDefServer != null && lsDefServer.length > 0) {
            return new ServerParam(lsDefServer[0], DEFAULT_FM_SERVER_PORT);
        }
        return null;
    }

    private static boolean isSameServer(ServerParam server, ServerParam other) {
        // A null address in the first argument never matches; the second argument's fields may be
        // null, since equalsIgnoreCase and TextUtils.equals accept null.
        return server.mServerAddress != null
                && server.mServerAddress.equalsIgnoreCase(other.mServerAddress)
                && TextUtils.equals(server.mServerPort, other.mServerPort);
    }

    private static void removeServer(List<ServerParam> servers, ServerParam server) {
        // Iterator.remove allows deletion while walking the list, so every matching entry is
        // removed, not only the first.
        Iterator<ServerParam> iterator = servers.iterator();
        while (iterator.hasNext()) {
            if (isSameServer(iterator.next(), server)) {
                iterator.remove();
            }
        }
    }

    /**
     * 历史记录的格式："地址:端口;地址:端口"
     */
    private static String joinServers(List<ServerParam> servers) {
        // Example: [(a, 1089), (b, 80)] gives "a:1089;b:80".
        StringBuilder builder = new StringBuilder();
        for (ServerParam server : servers) {
            if (builder.length() > 0) {
                builder.append(SERVER_SEPARATOR);
            }
            builder.append(server.mServerAddress).append(PORT_SEPARATOR).append(server.mServerPort);
        }
        return builder.toString();
    }

    private static List<ServerParam> parseServers(String history) {
        List<ServerParam> servers = new ArrayList<>();
        // Splitting "" gives one empty item, which the colon check skips.
        for (String item : history.split(SERVER_SEPARATOR)) {
            int index = item.lastIndexOf(PORT_SEPARATOR);
            // Rejects items with no colon, an empty address or an empty port; "h:80" yields
            // address h and port "80".
            if (index > 0 && index < item.length() - 1) {
                servers.add(new ServerParam(item.substring(0, index), item.substring(index + 1)));
            }
        }
        return servers;
    }
}
