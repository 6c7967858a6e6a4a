/*
 * Listener for room startup: state changes, password and update prompts, action results, cancel
 * and session events.
 */
package com.drabefen.nativeapi.interfaces;

public interface StartupRoomConfStateNotify {

    void onUserCancel();

    void onSessionClosed();

    void onSessionCreateFailed();

    void onState(int state);

    void inputRoomPassword(String message);

    void onNeedUpdate(boolean canSkip, String updateUrl, String[] updateContent);

    void onActionResult(int result);

    final static int STATE_LOCK = 0x0004;
}
