/*
 * Gives whiteboard-specific static queries over the beans held by ShareBeanManager, filtering them
 * by the whiteboard data type and casting to WhiteBoard. Lookups by id, by document guid and for
 * the shown board return null when nothing matches. The count, empty and full checks rescan the
 * whiteboard beans on every call.
 */
package com.drabefen.manager.share;

import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.util.ArrayList;
import java.util.List;

/**
 * 白板管理类
 */
public class WhiteBoardManager extends ShareBeanManager {

    // 白板最大个数，默认5个
    private static int whiteBoardMaxNum = 5;

    /**
     * Returns null both when no bean has this id and when the bean found is not a WhiteBoard.
     */
    public static WhiteBoard getById(long id) {
        BaseShareBean baseShareBean = ShareBeanManager.getById(id);
        if (baseShareBean instanceof WhiteBoard) {
            return (WhiteBoard) baseShareBean;
        }

        return null;
    }

    public static List<WhiteBoard> getWhiteBoardList() {
        List<BaseShareBean> baseShareBeans = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_WB);
        List<WhiteBoard> whiteBoardList = new ArrayList<WhiteBoard>();
        for (BaseShareBean baseShareBean : baseShareBeans) {
            // The cast assumes every bean of the whiteboard data type is a WhiteBoard; any other
            // type throws ClassCastException.
            whiteBoardList.add((WhiteBoard) baseShareBean);
        }

        return whiteBoardList;
    }

    public static WhiteBoard getWhiteBoardByGuid(String guid) {
        List<WhiteBoard> whiteBoardList = getWhiteBoardList();
        for (WhiteBoard whiteBoard : whiteBoardList) {
            // Boards without a document are skipped; the first match in list order wins.
            if (whiteBoard.pwbData.document == null) continue;

            if (whiteBoard.pwbData.document.fileGuid.equals(guid)) {
                return whiteBoard;
            }
        }

        return null;
    }

    public static WhiteBoard getActive() {
        List<BaseShareBean> beans = ShareBeanManager.getBeans();
        for (BaseShareBean bean : beans) {
            // Returns the first shown whiteboard in the order getBeans gives.
            if (bean.getType() == RoomWndState.DataType.DATA_TYPE_WB && bean.isShow()) {
                return (WhiteBoard) bean;
            }
        }

        return null;
    }

    // 是否为空
    public static boolean isEmpty() {
        return size() == 0;
    }

    // 是否已满
    public static boolean isFull() {
        // With the default limit of 5, four boards gives false and five gives true.
        return size() >= whiteBoardMaxNum;
    }

    // 白板个数
    public static int size() {
        return ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_WB).size();
    }

    // 最大白板个数
    public static void setWhiteMaxNum(int max) {
        whiteBoardMaxNum = max;
    }
}
