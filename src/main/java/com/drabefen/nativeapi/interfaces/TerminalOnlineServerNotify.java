/*
 * Results of TerminalOnlineServer calls arrive here: connect and state-update results, bind query
 * replies, and session failure or close.
 */
package com.drabefen.nativeapi.interfaces;

public interface TerminalOnlineServerNotify {

    void onConnectToTerminalServer(int result);

    void onUpdateTerminalState(int result);

    void onQueryBind(String terminalId, String message);

    void onSessionCreateFailed();

    void onSessionClosed();
}
