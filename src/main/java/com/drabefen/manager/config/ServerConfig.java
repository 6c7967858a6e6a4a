/*
 * Keeps server addresses in a private "servers" preferences file. initSharePreference merges the
 * client config's default servers into the string set under "public" and copies each element's
 * text from the bundled network.xml under its tag name. The add methods extend that set, and
 * getPublicCloudSet reads it. getAddress looks a key up in the preferences and, if it is absent,
 * scans network.xml directly; updateAddress stores only values that differ from what getAddress
 * would return.
 */
package com.drabefen.manager.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import com.drabefen.manager.application.BaseApplication;
import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.interfaces.ConfConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 服务器的相关配置
 */
public class ServerConfig {

    private static final String DEFAULT_XML_NAME = "servers";

    private static final String PUBLIC_CLOUD = "public";

    private static final String PRIVATE_CLOUD = "private";

    /**
     * 初始化sharedpreference
     *
     * @param context Context
     */
    public static void initSharePreference(Context context) {
        SharedPreferences share = context.getSharedPreferences(DEFAULT_XML_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        // put public cloud
        ClientConfig clientConfig = ConfConfig.getInstance().readClientConfig();
        String[] publicClouds = clientConfig.lsDefServer;
        // The stored set is copied before adding to it, because a set returned by getStringSet
        // must not be modified in place; the merge keeps servers added earlier and drops
        // duplicates.
        final Set<String> publicCloudSet = new HashSet<String>(share.getStringSet(PUBLIC_CLOUD, new HashSet<String>()));
        // lsDefServer must be non-null, since its length is read without a check.
        int length = publicClouds.length;
        for (int i = 0; i < length; i++) {
            publicCloudSet.add(publicClouds[i]);
        }
        editor.putStringSet(PUBLIC_CLOUD, publicCloudSet);
        // put network address
        XmlPullParser pullParser = null;
        try {
            InputStream inputStream = context.getResources().getAssets().open("network.xml");
            pullParser = Xml.newPullParser();
            pullParser.setInput(inputStream, "utf-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String nodeName = pullParser.getName();
                        // The root "network" element is skipped; every other element is stored as
                        // tag name to text, overwriting any value saved earlier, including one
                        // written by updateAddress.
                        if (!nodeName.equals("network")) {
                            // nextText throws if the element has child elements; the exception is
                            // caught below, parsing stops, and keys already put are still applied.
                            String value = pullParser.nextText();
                            editor.putString(nodeName, value);
                        }
                        break;
                }
                eventType = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        editor.apply();
    }

    /**
     * 返回所有公有云服务列表
     */
    public static Set<String> getPublicCloudSet(Context context) {
        final SharedPreferences share = context.getSharedPreferences(DEFAULT_XML_NAME, Context.MODE_PRIVATE);
        // Returns the preferences set itself, not a copy, so callers must not change it.
        return share.getStringSet(PUBLIC_CLOUD, new HashSet<String>());
    }

    /**
     * 向公有云中添加数据
     *
     * @param context Context
     * @param strAddr 所需保存的地址
     */
    public static void addPublicCloudServer(Context context, String strAddr) {
        final SharedPreferences share = context.getSharedPreferences(DEFAULT_XML_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = share.edit();
        final Set<String> publicCloudSet = new HashSet<String>(share.getStringSet(PUBLIC_CLOUD, new HashSet<String>()));
        // Adding an address that is already present leaves the set unchanged.
        publicCloudSet.add(strAddr);
        editor.putStringSet(PUBLIC_CLOUD, publicCloudSet);
        editor.apply();
    }

    /**
     * 向公有云中添加数据
     *
     * @param context Context
     * @param list    所需保存地址集合
     */
    public static void addPublicCloudServers(Context context, List<String> list) {
        final SharedPreferences share = context.getSharedPreferences(DEFAULT_XML_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = share.edit();
        final Set<String> publicCloudSet = new HashSet<String>(share.getStringSet(PUBLIC_CLOUD, new HashSet<String>()));
        publicCloudSet.addAll(list);
        editor.putStringSet(PUBLIC_CLOUD, publicCloudSet);
        editor.apply();
    }

    /**
     * 通过参数获取对应的地址
     *
     * @param key 参数
     * @return 地址
     */
    public static String getAddress(String key) {
        // Uses the static application context, so it works only after BaseApplication.onCreate has
        // run.
        return getAddress(BaseApplication.getContext(), key);
    }

    /**
     * 通过参数获取对应的地址
     *
     * @param context Context
     * @param key     参数
     * @return 地址
     */
    public static String getAddress(Context context, String key) {
        final SharedPreferences share = context.getSharedPreferences(DEFAULT_XML_NAME, Context.MODE_PRIVATE);
        String address = share.getString(key, null);
        // Only a missing key triggers the asset scan; a stored empty string is returned as is.
        if (address == null) {
            XmlPullParser pullParser = null;
            try {
                InputStream inputStream = context.getResources().getAssets().open("network.xml");
                pullParser = Xml.newPullParser();
                pullParser.setInput(inputStream, "utf-8");
                int eventType = pullParser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            // The scan does not stop on a match, so if the tag appears twice the
                            // last value wins, and no match leaves the result null.
                            if (key.equals(pullParser.getName())) {
                                address = pullParser.nextText();
                            }
                            break;
                    }
                    eventType = pullParser.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return address;
    }

    /**
     * 更新资源中的内容
     *
     * @param context Context
     * @param map     所要更新的资源
     */
    public static void updateAddress(Context context, Map<String, String> map) {
        final SharedPreferences share = context.getSharedPreferences(DEFAULT_XML_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = share.edit();
        for (String key : map.keySet()) {
            String address = getAddress(context, key);
            // Compares against the effective address, so a value equal to the network.xml default
            // is not written. For example, if the asset has login=a and nothing is saved, the map
            // {login: a} writes nothing. Map values must be non-null.
            if (!map.get(key).equals(address)) {
                editor.putString(key, map.get(key));
            }
        }
        editor.apply();
    }

}
