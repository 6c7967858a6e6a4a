/*
 * Keeps one connection to a terminal online server and reports this device's terminal state to it.
 * The first connectTerminalServer call reads the server address and port from an XML file in the
 * app assets, stores them in TerminalOnlineDataContainer and asks TerminalOnlineServer to connect.
 * A connect result of 0 marks the manager logged in and sends the stored terminal name, room ID
 * and user ID. Bind queries from the server reach a TerminalBindListener on the main thread, and
 * the answer goes back through OperateQueryBind. A closed session clears the login flag and
 * disconnects.
 */
package com.drabefen.manager.meeting;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.drabefen.nativeapi.adaptor.TerminalConnectInfo;
import com.drabefen.nativeapi.adaptor.TerminalDeviceInfo;
import com.drabefen.nativeapi.interfaces.TerminalOnlineDataContainer;
import com.drabefen.nativeapi.interfaces.TerminalOnlineServer;
import com.drabefen.nativeapi.interfaces.TerminalOnlineServerNotify;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HstTerminalManager implements TerminalOnlineServerNotify {
    public interface TerminalBindListener {
        /**
         * 终端绑定提示监听
         * @param serialNumber 终端序列号
         * @param terminalName 终端名称
         */
        void onTerminalBindListener(String serialNumber, String terminalName);
    }

    /**
     * Used only as the log tag.
     */
    private final static String TAG = "PCConnectA2";

    /**
     * Created by the first getInstance call; its constructor registers it as the server's callback
     * target.
     */
    public static HstTerminalManager instance = null;

    /**
     * Set true only by a connect result of 0 and back to false by onSessionClosed;
     * onSessionCreateFailed leaves it unchanged.
     */
    private boolean bLogin = false;

    private TerminalOnlineServer terminalOnlineServer = null;

    private TerminalOnlineDataContainer terminalOnlineDataContainer = null;

    /**
     * Filled from the asset XML; while it is null or empty, connectTerminalServer reads the file
     * again, and terminalPort stays 0 if the file has no terminalPort element.
     */
    private String terminalServer;

    private int terminalPort;

    private TerminalBindListener terminalBindListener;

    public static HstTerminalManager getInstance() {

        if (instance == null) {
            instance = new HstTerminalManager();
        }
        return instance;
    }

    /**
     * The container is seeded with an empty TerminalConnectInfo before the server is initialised;
     * connectTerminalServer later replaces it with the real address.
     */
    private HstTerminalManager() {

        terminalOnlineDataContainer = TerminalOnlineDataContainer.getInstance();

        terminalOnlineDataContainer.init(new TerminalConnectInfo());

        terminalOnlineServer = TerminalOnlineServer.getInstance();

        terminalOnlineServer.initServer(this);
    }

    /**
     * 根据 {@link HstTerminalManager#connectTerminalServer(Context, String)} 传入的xml解析出地址跟端口
     * @param context 执行的上下文环境
     * @param assetsFileName 本地的xml文件名称
     */
    private void setNetConfig(Context context, String assetsFileName) {
        // Example: a terminalServer element with text host and a terminalPort element with text
        // 8080 set the fields to host and 8080; other tags are skipped, and a repeated tag
        // overwrites the earlier value. Parse and IO errors are printed and keep any values
        // already read, while a non-numeric port raises NumberFormatException out of this method.
        XmlPullParserFactory factory = null;
        try {
            factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            InputStream inStr = context.getAssets().open(assetsFileName);
            xmlPullParser.setInput(inStr, "utf-8");

            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                    {
                        String nodeName = xmlPullParser.getName();
                        if (nodeName.equals("terminalServer"))
                        {
                            terminalServer = xmlPullParser.nextText();
                        }
                        else if (nodeName.equals("terminalPort"))
                        {
                            terminalPort = Integer.parseInt(xmlPullParser.nextText());
                        }
                        break;
                    }
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setTerminalDeviceInfo(TerminalDeviceInfo terminalDevInfo) {

        terminalOnlineDataContainer.setTerminalDeviceInfo(terminalDevInfo);
    }

    public TerminalDeviceInfo getTerminalDeviceInfo() {

        // Never returns null: when nothing is stored, a new empty object is returned without being
        // saved, so callers can read its fields directly.
        TerminalDeviceInfo terminalDeviceInfo = terminalOnlineDataContainer.getTerminalDeviceInfo();

        if (null == terminalDeviceInfo) {

            terminalDeviceInfo = new TerminalDeviceInfo();
        }

        return terminalDeviceInfo;
    }

    /**
     * 地址跟端口尚未获取时，先从本地xml中解析，再连接终端服务
     * @param context 执行的上下文环境
     * @param assetsXmlFileName 本地的xml文件名称
     */
    public void connectTerminalServer(Context context, String assetsXmlFileName) {
        // If the asset has no terminalServer element, the address stays empty and the file is read
        // again on the next call.
        if (TextUtils.isEmpty(terminalServer)) {
            setNetConfig(context, assetsXmlFileName);
        }

        // A new connect info replaces the stored one before each connect request.
        TerminalConnectInfo terminalInfo = new TerminalConnectInfo();

        terminalInfo.serverAddress = terminalServer;

        terminalInfo.serverPort = terminalPort;

        terminalOnlineDataContainer.setTerminalConnectInfo(terminalInfo);

        terminalOnlineServer.connectToTerminalServer();
    }


    public void disconnectTerminalServer() {

        terminalOnlineServer.disConnectToTerminalServer();
    }

    public void UpdateTerminalState(String terminalName, long roomID, long userID)
    {

        terminalOnlineServer.updateTerminalState(terminalName, roomID, userID);
    }

    public boolean isLogin() {
        return bLogin;
    }



    @Override
    public void onConnectToTerminalServer(int result) {

        Log.i(TAG, "OnConnectToTerminalServer : " + result);

        // Only 0 counts as connected; any other result is logged and leaves bLogin as it was.
        if(result == 0)
        {
            bLogin = true;

            // Sends the device info stored through setTerminalDeviceInfo, or empty defaults if
            // none was set.
            TerminalDeviceInfo tdi = getTerminalDeviceInfo();

            UpdateTerminalState(tdi.terminalName, tdi.roomID, tdi.userID);

        }
    }

    @Override
    public void onUpdateTerminalState(int result) {

        Log.i(TAG, "OnUpdateTerminalState");
    }

    @Override
    public void onQueryBind(final String serialnumber, final String terminalName) {

        Log.i(TAG, "OnQueryBind");
        // With no listener set, the query is only logged and no answer is sent through
        // OperateQueryBind.
        if (terminalBindListener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    terminalBindListener.onTerminalBindListener(serialnumber, terminalName);
                }
            });
        }
    }

    /**
     * Passes the user's choice for this serial number back to the server.
     */
    public void OperateQueryBind(boolean bAgree, String serialnumber) {

        terminalOnlineServer.operateQueryBind(bAgree, serialnumber);
    }

    public void setTerminalBindListener(TerminalBindListener listener) {
        terminalBindListener = listener;
    }

    @Override
    public void onSessionCreateFailed() {

        Log.i(TAG, "OnSessionCreateFailed");
    }

    @Override
    public void onSessionClosed() {

        Log.i(TAG, "OnSessionClosed");

        // The flag is cleared before the disconnect request.
        bLogin = false;

        disconnectTerminalServer();
    }

    /**
     * Builds a Handler on the main looper on each call and posts the action, so it runs on the UI
     * thread after the messages already queued there.
     */
    private void runOnUiThread(Runnable action) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(action);
    }
}
