/*
 * Static registry of the data-area tabs (whiteboard, screen share, media share) in the order they
 * were added. It also tracks which tab is marked shown. Every public method synchronizes on the
 * class, and getBeans and getByType return new lists, so callers can iterate them without the
 * lock. The show flag is set through setShowById or setShowByType, and getActiveIndex,
 * getActiveType and getDataBlock all report on that flag.
 */
package com.drabefen.manager.share;

import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.util.ArrayList;
import java.util.List;

/**
 * 共享数据管理：按打开顺序保存数据区的标签（白板、屏幕共享、媒体共享）及当前显示的标签
 */
public class ShareBeanManager {

    /**
     * Position in this list is the tab order that getActiveIndex and getDataBlock report.
     */
    private static final List<BaseShareBean> beans = new ArrayList<>();

    public static synchronized void add(BaseShareBean bean) {
        // contains() relies on equals, which BaseShareBean does not override, so only the very
        // same object is skipped. A different bean with the same id is still added.
        if (!beans.contains(bean)) {
            beans.add(bean);
        }
    }

    public static synchronized void remove(long id) {
        // Walking backwards keeps the indexes of entries not yet visited valid after each removal,
        // and every bean with a matching id is removed.
        for (int i = beans.size() - 1; i >= 0; i--) {
            if (beans.get(i).getId() == id) {
                beans.remove(i);
            }
        }
    }

    public static synchronized void removeByType(RoomWndState.DataType type) {
        for (int i = beans.size() - 1; i >= 0; i--) {
            if (beans.get(i).getType() == type) {
                beans.remove(i);
            }
        }
    }

    public static synchronized void clear() {
        beans.clear();
    }

    public static synchronized boolean isEmpty() {
        return beans.isEmpty();
    }

    /**
     * 所有标签（副本，按打开顺序）
     */
    public static synchronized List<BaseShareBean> getBeans() {
        return new ArrayList<>(beans);
    }

    public static synchronized BaseShareBean getById(long id) {
        for (BaseShareBean bean : beans) {
            if (bean.getId() == id) {
                return bean;
            }
        }
        return null;
    }

    public static synchronized List<BaseShareBean> getByType(RoomWndState.DataType type) {
        List<BaseShareBean> result = new ArrayList<>();
        for (BaseShareBean bean : beans) {
            if (bean.getType() == type) {
                result.add(bean);
            }
        }
        return result;
    }

    /**
     * 将指定id的标签设为显示，其余隐藏；没有该标签时不变
     */
    public static synchronized void setShowById(long id) {
        setShow(getById(id));
    }

    /**
     * 将指定类型的第一个标签设为显示，其余隐藏；没有该类型时不变
     */
    public static synchronized void setShowByType(RoomWndState.DataType type) {
        for (BaseShareBean bean : beans) {
            if (bean.getType() == type) {
                setShow(bean);
                return;
            }
        }
    }

    /**
     * Only called from synchronized methods. A null target leaves every flag as it was instead of
     * hiding all tabs.
     */
    private static void setShow(BaseShareBean shown) {
        if (shown == null) {
            return;
        }
        for (BaseShareBean bean : beans) {
            bean.setShow(bean == shown);
        }
    }

    /**
     * 当前显示标签的序号，没有显示的标签时为 0
     */
    public static synchronized long getActiveIndex() {
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).isShow()) {
                return i;
            }
        }
        // 0 is also the index of the first tab, so this alone does not show whether any tab is
        // shown.
        return 0;
    }

    /**
     * 当前显示标签的数据类型，没有显示的标签时为 DATA_TYPE_NONE
     */
    public static synchronized RoomWndState.DataType getActiveType() {
        for (BaseShareBean bean : beans) {
            if (bean.isShow()) {
                return bean.getType();
            }
        }
        // If no tab is shown, the result is DATA_TYPE_NONE.
        return RoomWndState.DataType.DATA_TYPE_NONE;
    }

    /**
     * 标签列表转为布局同步用的数据块
     */
    public static synchronized RoomWndState.DataBlock[] getDataBlock() {
        RoomWndState.DataBlock[] dataBlocks = new RoomWndState.DataBlock[beans.size()];
        for (int i = 0; i < beans.size(); i++) {
            BaseShareBean bean = beans.get(i);
            dataBlocks[i] = new RoomWndState.DataBlock();
            dataBlocks[i].dataType = bean.getType().getValue();
            dataBlocks[i].dataID = bean.getId();
            // The position is cast to byte, so lists of up to 128 tabs keep their index; beyond
            // that the value wraps to negative.
            dataBlocks[i].pos = (byte) i;
        }
        return dataBlocks;
    }
}
