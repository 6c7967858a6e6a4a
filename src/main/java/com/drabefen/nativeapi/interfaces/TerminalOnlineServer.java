/*
 * Shared client for a terminal server. initServer registers a TerminalOnlineServerNotify and keeps
 * the native handle. The int-returning calls connect, disconnect, push a terminal state with an
 * interval and run bind queries. release destroys the handle.
 */
package com.drabefen.nativeapi.interfaces;

public class TerminalOnlineServer
{
    private int jniObjID = 0;

    private static TerminalOnlineServer instance = new TerminalOnlineServer();
    private TerminalOnlineServer() {}

    public static TerminalOnlineServer getInstance() {
        return instance;
    }

    public void initServer(TerminalOnlineServerNotify notify) {
        jniObjID = setNotify(notify);
    }

    public void release() {
        // Zero marks that no handle is held, so repeated release calls do nothing.
        if (jniObjID != 0) {
            destroy(jniObjID);
            jniObjID = 0;
        }
    }

    public native int setNotify(TerminalOnlineServerNotify notify);
    public native void destroy(int objId);

    public native int connectToTerminalServer();
    public native int disConnectToTerminalServer();
    public native int updateTerminalState(String terminalID, long state, long timeInterval);
    public native int operateQueryBind(boolean bTotalDoIt, String bindKey);

}
