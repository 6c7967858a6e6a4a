/*
 * Listener for room selection: room lists arrive in batches with a flag saying whether more can
 * load, plus reset, result and close events.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.RoomInfo;

public interface SelectRoomConfStateNotify {

    void onSessionClosed();

    void loadRoomList(RoomInfo[] roomInfos, boolean canLoadMore);

    void resetRoomList();

    void onActionResult(int result);
}
