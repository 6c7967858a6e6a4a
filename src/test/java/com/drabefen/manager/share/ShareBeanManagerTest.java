package com.drabefen.manager.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.drabefen.nativeapi.adaptor.RoomWndState;

import org.junit.After;
import org.junit.Test;

/** The data area's tabs: whiteboards and shared screens in the order opened, the one shown, the layout sent. */
public class ShareBeanManagerTest {

    @After
    public void tearDown() {
        ShareBeanManager.clear();
        WhiteBoardManager.setWhiteMaxNum(5);
    }

    private static WhiteBoard board(long id) {
        WhiteBoard board = new WhiteBoard();
        board.setId(id);
        board.setType(RoomWndState.DataType.DATA_TYPE_WB);
        return board;
    }

    @Test
    public void shownTabDecidesActiveIndexTypeAndLayoutBlocks() {
        WhiteBoardManager.setWhiteMaxNum(2);
        WhiteBoardManager.add(board(11));
        VncShareBean screen = new VncShareBean();
        screen.setId(7);
        screen.setType(RoomWndState.DataType.DATA_TYPE_APPSHARE);
        ShareBeanManager.add(screen);
        WhiteBoardManager.add(board(12));

        assertTrue(WhiteBoardManager.isFull());
        ShareBeanManager.setShowById(7);
        assertEquals(1, ShareBeanManager.getActiveIndex());
        assertEquals(RoomWndState.DataType.DATA_TYPE_APPSHARE, ShareBeanManager.getActiveType());
        assertNull(WhiteBoardManager.getActive());

        ShareBeanManager.setShowByType(RoomWndState.DataType.DATA_TYPE_WB);
        assertSame(WhiteBoardManager.getById(11), WhiteBoardManager.getActive());
        assertFalse(screen.isShow());

        RoomWndState.DataBlock[] blocks = ShareBeanManager.getDataBlock();
        assertEquals(3, blocks.length);
        assertEquals(RoomWndState.DataType.DATA_TYPE_APPSHARE.getValue(), blocks[1].dataType);
        assertEquals(12, blocks[2].dataID);
        assertEquals(2, blocks[2].pos);

        ShareBeanManager.removeByType(RoomWndState.DataType.DATA_TYPE_APPSHARE);
        WhiteBoardManager.remove(11);
        assertEquals(1, WhiteBoardManager.size());
        assertFalse(WhiteBoardManager.isFull());
        assertEquals(0, ShareBeanManager.getActiveIndex());
    }
}
