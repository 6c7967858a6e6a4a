/*
 * Callbacks a NoneConfState listener receives, one for account login and one for room-id login.
 */
package com.drabefen.nativeapi.interfaces;

public interface NoneConfStateNotify {

    public void didUseAcountLogin();

    public void didUseRoomIDLogin();
}
