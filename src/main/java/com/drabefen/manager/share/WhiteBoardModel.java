/*
 * Keeps the meeting's shared whiteboards in step between the native WBCore and the local board
 * list in WhiteBoardManager, with drawing and layout handed to WhiteBoardOperation. It is a lazily
 * created singleton Observable, and each state change is announced to observers as a map holding
 * an event code and a board id. The same methods serve local actions and updates that arrive from
 * elsewhere. Changes are pushed back to WBCore only when the local user is the main speaker, or
 * for graphics also when the user holds mark rights. initWhiteBoardModel should run before boards
 * are opened, and releaseObj tears everything down.
 */
package com.drabefen.manager.share;

import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.util.ColorUtils;
import com.drabefen.manager.util.FileShareUtils;
import com.drabefen.manager.util.MeetingConstants;
import com.drabefen.nativeapi.adaptor.FileListItem;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;
import com.drabefen.nativeapi.interfaces.WBCore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class WhiteBoardModel extends Observable {
    /**
     * Sent in place of a board id with EVENT_LOAD_FINISH when a received page's file name fails
     * the format check, and returned by the openWb overloads on failure.
     */
    public static final long NOT_SUPPORT_FORMAT = -1;

    /**
     * Created on the first getInstance call and cleared by releaseObj, so a later getInstance
     * builds a fresh model with a new WBCore that needs initWhiteBoardModel again.
     */
    private static WhiteBoardModel instance = null;
    private WBCore wbCore;

    /**
     * Only ever incremented here, so blank boards get increasing numbers in their titles for the
     * life of this instance.
     */
    private int emptyWhiteBoardCount = 0;
    /**
     * Gates both rotate methods. It is false until setEnableRotate turns it on, and while false
     * they return false without touching the board.
     */
    private boolean enableRotate = false;

    /**
     * Returns the shared instance, building it with a new WBCore on first use.
     */
    public static WhiteBoardModel getInstance() {
        if (instance == null) {
            instance = new WhiteBoardModel();
        }
        return instance;
    }

    private WhiteBoardModel() {
        wbCore = new WBCore();
    }

    /**
     * 初始化一些预加载操作
     */
    public void initWhiteBoardModel (WhiteBoardNotify whiteBoardNotify) {
        // Wires the core to its callback receiver, picture folder and parent directory, then gives
        // WhiteBoardOperation a back-reference to this model.
        wbCore.setNotify(whiteBoardNotify);
        wbCore.setWBFolder(MeetingConstants.WHITE_BOARD_PICTURE_FOLDER_PATH);
        wbCore.setParentGuid(DocManager.getRootDirGuid());
        WhiteBoardOperation.setWhiteBoardModel(this);
    }

    /**
     * Observers receive this map as the notifyObservers argument and read the event and board id
     * from its two keys.
     */
    private Map<String, Long> packMessage(long event, long wbid) {
        Map<String, Long> map = new HashMap<>();
        map.put(WbEvent.MAP_EVENT, event);
        map.put(WbEvent.MAP_WBID, wbid);
        return map;
    }

    /**
     * 获取当前激活的白板
     * @return 当前激活的白板
     */
    public WhiteBoard getActiveWhiteBoard() {
        // Scans the whole list without stopping early, so if several boards report isShow the last
        // one wins. It returns null when none is shown.
        WhiteBoard whiteBoard = null;
        for (WhiteBoard w : WhiteBoardManager.getWhiteBoardList()) {
            if (w.isShow()) {
                whiteBoard = w;
            }
        }
        return whiteBoard;
    }

    /**
     * 添加作为共享数据的白板
     * @param dwWbId 白板id
     * @param lpszName 白板名字
     * @param docType 白板类型
     */
    public void addWb(long dwWbId, String lpszName, int docType) {
        // Ignores an id that is already present, so repeated add callbacks do not create duplicate
        // boards or duplicate EVENT_ON_ADD_WB notices.
        if (WhiteBoardManager.getById(dwWbId) != null) {
            return;
        }

        WhiteBoard whiteBoard = new WhiteBoard();
        whiteBoard.setType(RoomWndState.DataType.DATA_TYPE_WB);
        whiteBoard.setTitle(lpszName);
        whiteBoard.setId(dwWbId);
        whiteBoard.setScaleMode(WhiteBoardOperation.getScaleMode());

        // 添加共享白板到列表中
        WhiteBoardManager.add(whiteBoard);

        // Observable only delivers notifyObservers after setChanged, so every notification in this
        // class is preceded by it.
        setChanged();
        notifyObservers(packMessage(WbEvent.EVENT_ON_ADD_WB, dwWbId));
    }

    /**
     * 初始化白板相关属性
     * @param dwWbId 白板id
     * @param pwbData 包含白板相关属性的结构体
     */
    public void initWBData(long dwWbId, WbData.PWBData pwbData) {
        // A data callback can arrive for a board never added. In that case it is added and
        // activated first, then looked up again so the page data has somewhere to go.
        WhiteBoard whiteBoard = WhiteBoardManager.getById(dwWbId);
        if (whiteBoard == null) {
            addWb(dwWbId, pwbData.document.fileName, pwbData.document.docType);
            activeWb(dwWbId);
            whiteBoard = WhiteBoardManager.getById(dwWbId);
        }

        if (whiteBoard != null) {
            whiteBoard.setPwbData(pwbData);
        }

        // Always resets to page 1, which also fits, redraws, syncs the page for a main speaker and
        // sends EVENT_SET_CURPAGE.
        setCurPage(dwWbId, 1);
    }

    /**
     * 设置白板背景色
     * @param dwWbId 白板id
     * @param numColor 未使用
     * @param dwColor 背景颜色RGB值
     */
    public void setWBColor(long dwWbId, int numColor, long dwColor) {
        WhiteBoard whiteBoard = WhiteBoardManager.getById(dwWbId);
        if (whiteBoard == null) {
            return;
        }

        // The colour comes in as a long and is narrowed to int before conversion. numColor plays
        // no part.
        whiteBoard.setBackgroundColor(ColorUtils.cppColorToJavaColor((int)dwColor));
        WhiteBoardOperation.redrawBitmap(whiteBoard);
    }

    /**
     * Treats a missing local user as not being the main speaker.
     */
    private boolean isMainSpeaker() {
        BaseUser user = UserModel.getInstance().getLocalUser();
        if (user != null && user.isMainSpeakerDone()) {
            return true;
        }
        return false;
    }

    public boolean isMainSpeakerOrMark() {
        BaseUser user = UserModel.getInstance().getLocalUser();
        // Unlike isMainSpeaker, this reads the local user without a null check, and it also
        // accepts a user holding whiteboard mark rights.
        if (user.isMainSpeakerDone() || user.isWBMarkDone()) {
            return true;
        }
        return false;
    }

    /**
     * 激活某个白板
     * @param dwWbId 白板id
     */
    public void activeWb(long dwWbId) {
        // Only the main speaker tells the core which board is active. Other users just switch
        // their local view.
        if (isMainSpeaker()) {
            wbCore.setActive(dwWbId, true);
        }

        WhiteBoard whiteBoard = WhiteBoardManager.getById(dwWbId);
        if (whiteBoard == null) {
            return;
        }
        // Loads the board's stored rotation into the shared angle, so the next rotateWb turns on
        // from this board's angle and not the last board's.
        angleRotate = whiteBoard.getDegrees();
        setChanged();
        notifyObservers(packMessage(WbEvent.EVENT_SELECT_WB, dwWbId));
    }

    /**
     * 设置白板为显示状态
     * @param wbid 白板id
     */
    public void setWhiteboardIsShowing(long wbid) {
        ShareBeanManager.setShowById(wbid);
    }

    /**
     * 设置总页数
     * @param dwWbId 白板id
     * @param page 总页数
     */
    public void setTotalPage(long dwWbId, int page) {
        WhiteBoard whiteBoard = WhiteBoardManager.getById(dwWbId);
        if (whiteBoard == null) {
            return;
        }
        whiteBoard.setTotalPage(page);
    }

    /**
     * 设置当前页
     * @param dwWbId 白板id
     * @param page 当前页
     */
    public void setCurPage(long dwWbId, int page) {

        // Does not range-check page; previousPage and nextPage keep it within 1..totalPage before
        // calling here.
        WhiteBoard whiteBoard = WhiteBoardManager.getById(dwWbId);
        if (whiteBoard == null) {
            return;
        }
        whiteBoard.setCurrentPage(page);

        // 翻页后适应白板大小
        WhiteBoardOperation.fitBitmapForRect(whiteBoard);

        // 重绘
        WhiteBoardOperation.redrawBitmap(whiteBoard);

        // 主讲同步当前页
        if (isMainSpeaker()) {
            // The page goes to the core only after the local redraw, so the main speaker's own
            // view updates even if syncing lags.
            wbCore.setCurPage(dwWbId, page);
        }

        setChanged();
        notifyObservers(packMessage(WbEvent.EVENT_SET_CURPAGE, dwWbId));
    }

    /**
     * 关闭白板
     * @param dwWbId 白板id
     */
    public void closeWb(long dwWbId) {
        WhiteBoard whiteBoard = WhiteBoardManager.getById(dwWbId);
        if (whiteBoard == null) {
            return;
        }

        // 当前显示的白板是要删除的白板，找到下一个要显示的白板
        long activeId = -1;
        // The neighbour is chosen before removal because the board's index is gone afterwards. For
        // [A, B, C], closing shown B activates A, closing shown A activates B, and closing a lone
        // shown board leaves -1.
        if (whiteBoard.isShow()) {
            List<WhiteBoard> tempList = WhiteBoardManager.getWhiteBoardList();
            int index = tempList.indexOf(whiteBoard);
            if (index == 0) {
                if (tempList.size() > 1) {
                    activeId = tempList.get(1).getId();
                }
            } else {
                activeId = tempList.get(index - 1).getId();
            }
        }

        // 将指定的白板从列表中删除
        WhiteBoardManager.remove(dwWbId);

        // 主讲才能操作
        if (isMainSpeaker()) {
            // The local list is updated for every user, but only the main speaker asks the core to
            // close the board for everyone.
            wbCore.close(dwWbId);
        }

        // 激活与被删除白板相邻的对象
        activeWb(activeId);

        setChanged();
        notifyObservers(packMessage(WbEvent.EVENT_ON_CLOSE_WB, dwWbId));
    }

    /**
     * 关闭所有白板
     */
    public void closeAllWb() {
        // Removes the whiteboard-type entries through ShareBeanManager rather than
        // WhiteBoardManager.
        ShareBeanManager.removeByType(RoomWndState.DataType.DATA_TYPE_WB);
        if (isMainSpeaker()) {
            wbCore.closeAll();
        }
        setChanged();
        // Zero stands for no particular board here, since all of them were closed.
        notifyObservers(packMessage(WbEvent.EVENT_CLOSE_ALL, 0));
    }

    /**
     * 收到上载文件回调，开始下载
     * @param dwWbId 白板id
     * @param guid 白板文件guid
     */
    public void willRecvFile(long dwWbId, String guid) {
        // Only tells observers a load started. The guid is not used.
        setChanged();
        notifyObservers(packMessage(WbEvent.EVENT_LOAD_START, dwWbId));
    }

    /**
     * 收到下载文件失败回调,通知更新UI
     * @param dwWbId 白板Id
     * @param guid 白板文件guid
     */
    public void recvFileFailed(long dwWbId, String guid) {
        setChanged();
        notifyObservers(packMessage(WbEvent.EVENT_RECV_FAILED, dwWbId));
    }

    /**
     * 收到下载文件完整回调
     * @param dwWbId 白板id
     * @param guid 文件guid
     */
    public void recvFileComplete(final long dwWbId, String guid) {
        WhiteBoard whiteBoard = WhiteBoardManager.getById(dwWbId);
        if (whiteBoard == null) {
            return;
        }

        // Redraws only when no board is registered under the received guid.
        if (WhiteBoardManager.getWhiteBoardByGuid(guid) == null) {
            WhiteBoardOperation.redrawBitmap(whiteBoard);
        }

        setChanged();
        notifyObservers(packMessage(WbEvent.EVENT_LOAD_FINISH, dwWbId));
    }

    /**
     * 收到下载文件某一页完整回调
     * @param dwWbId 白板id
     * @param guid 文件guid
     * @param page 回调的文件页
     * @param wbPictureGraphics 包含文件的结构体
     */
    public void recvSubFileComplete(final long dwWbId, String guid, long page, WBGraphics.WBPictureGraphics wbPictureGraphics) {
        WhiteBoard whiteBoard = WhiteBoardManager.getById(dwWbId);
        if (whiteBoard == null || wbPictureGraphics == null) {
            return;
        }

        // 文档该页添加到文档集合中
        WhiteBoardOperation.setPageBackground(whiteBoard, (int)page, wbPictureGraphics);

        // 重新设置点对象矩形范围
        WhiteBoardOperation.resetPointInPage(whiteBoard, page, wbPictureGraphics);

        // 如果是当前页，需要重画这个白板对象
        if (whiteBoard.getCurrentPage() == page) {
            WhiteBoardOperation.redrawBitmap(whiteBoard);
            // 添加对白板的适应宽度
            WhiteBoardOperation.fitBitmapForRect(whiteBoard);
        }


        // 不支持的文件格式
        if (!FileShareUtils.isSupportFormatByFileName(wbPictureGraphics.fileName)) {
            setChanged();
            notifyObservers(packMessage(WbEvent.EVENT_LOAD_FINISH, NOT_SUPPORT_FORMAT));
        } else {
            setChanged();
            notifyObservers(packMessage(WbEvent.EVENT_LOAD_FINISH, dwWbId));
        }
    }

    /**
     * 本地白板添加一个图形
     * @param dwWbId 白板id
     * @param page 页码
     * @param wbGraphicsObj 要添加的图形对象
     * @param sendToRemote 是否发到服务端
     */
    public void addWbObject(long dwWbId, int page, WBGraphics.WBGraphicsObj wbGraphicsObj, boolean sendToRemote) {
        WhiteBoard whiteBoard = WhiteBoardManager.getById(dwWbId);
        if (whiteBoard == null || wbGraphicsObj == null) {
            return;
        }

        // 发送到远端
        if (sendToRemote) {
            //判断什么情况下需要进行相关的操作 主讲或者是被授予者
            if (isMainSpeakerOrMark()) {
                // The core assigns the object id, and it is written back before the local copy is
                // stored so later modify and remove calls by id match on both sides.
                wbGraphicsObj.id = wbCore.addObject(dwWbId, page, wbGraphicsObj);
                WhiteBoardOperation.addGraphics(whiteBoard, page, wbGraphicsObj);
                if (whiteBoard.getCurrentPage() == page) {
                    // Drawing only the new object onto the current page is enough for an add, so
                    // no full redraw is needed.
                    WhiteBoardOperation.drawGrapics(whiteBoard, wbGraphicsObj);
                }

            }
        }

        // 收到远端发来的图形消息
        else {
            // A drawing from elsewhere is stored and shown without any rights check, and is not
            // sent back to the core.
            WhiteBoardOperation.addGraphics(whiteBoard, page, wbGraphicsObj);
            if (whiteBoard.getCurrentPage() == page) {
                WhiteBoardOperation.drawGrapics(whiteBoard, wbGraphicsObj);
            }
        }
    }

    /**
     * 修改白板对象
     * @param dwWbId 白板id
     * @param page 页码
     * @param wbGraphicsObj 要修改的图形对象
     * @param sendToRemote 是否发到服务端
     */
    public void modifyWBObject(long dwWbId, int page, WBGraphics.WBGraphicsObj wbGraphicsObj, boolean sendToRemote) {
        WhiteBoard whiteBoard = WhiteBoardManager.getById(dwWbId);
        if (whiteBoard == null) {
            return;
        }

        if (sendToRemote) {
            if (isMainSpeakerOrMark()) {
                // A modify is done as remove-by-id then add, so the object keeps its id. A full
                // redraw follows because the old shape must be erased.
                WhiteBoardOperation.removeGraphics(whiteBoard, page, wbGraphicsObj.id);
                WhiteBoardOperation.addGraphics(whiteBoard, page, wbGraphicsObj);
                //重绘
                if (whiteBoard.getCurrentPage() == page) {
                    WhiteBoardOperation.redrawBitmap(whiteBoard);
                }
                // The core is told after the local update, so the editor sees the change first.
                wbCore.modifyObject(dwWbId, page, wbGraphicsObj);
            }
        } else {
            WhiteBoardOperation.removeGraphics(whiteBoard, page, wbGraphicsObj.id);
            WhiteBoardOperation.addGraphics(whiteBoard, page, wbGraphicsObj);
            //重绘
            if (whiteBoard.getCurrentPage() == page) {
                WhiteBoardOperation.redrawBitmap(whiteBoard);
            }
        }
    }

    /**
     * 删除白板对象
     * @param dwWbId 白板id
     * @param page 页码
     * @param dwObjID 要删除的对象id
     * @param sendToRemote 是否发到服务端
     */
    public void removeWBObject(long dwWbId, int page, long dwObjID, boolean sendToRemote) {
        WhiteBoard whiteBoard = WhiteBoardManager.getById(dwWbId);
        if (whiteBoard == null) {
            return;
        }

        // Local removal happens whatever the user's rights; only the call to the core is gated by
        // rights and sendToRemote.
        WhiteBoardOperation.removeGraphics(whiteBoard, page, dwObjID);
        //重绘
        if (whiteBoard.getCurrentPage() == page) {
            WhiteBoardOperation.redrawBitmap(whiteBoard);
        }
        if (sendToRemote && isMainSpeakerOrMark()) {
            wbCore.delObject(dwWbId, page, dwObjID);
        }
    }

    /**
     * 删除白板对象列表
     * @param dwWbId 白板id
     * @param page 页码
     * @param idList 要删除的对象id列表
     * @param sendToRemote 是否发到服务端
     */
    public void removeWBObjects(long dwWbId, int page, List<Long> idList, boolean sendToRemote) {
        WhiteBoard whiteBoard = WhiteBoardManager.getById(dwWbId);
        if (whiteBoard == null) {
            return;
        }

        // Removes the whole list locally at once but tells the core one id at a time, and redraws
        // once at the end rather than per object.
        WhiteBoardOperation.removeGraphicsList(whiteBoard, page, idList);

        for (Long dwObjID : idList) {
            if (sendToRemote && isMainSpeakerOrMark()) {
                wbCore.delObject(dwWbId, page, dwObjID);
            }
        }

        //重绘
        if (whiteBoard.getCurrentPage() == page) {
            WhiteBoardOperation.redrawBitmap(whiteBoard);
        }
    }

    /**
     * 是否上传文件到服务器
     * @param dwWbId 白板id
     * @param isSendFile 是否上传
     */
    public void isSendFileToServer(long dwWbId,boolean isSendFile) {
        // Passes the flag straight to the core for this board.
        wbCore.uploadDocument(dwWbId,isSendFile);
    }

    /**
     * 白板切换到上一页
     * @param wbid 白板id
     */
    public boolean previousPage(long wbid) {
        WhiteBoard whiteBoard = WhiteBoardManager.getById(wbid);
        // Pages start at 1, so from page 1 this returns false and changes nothing.
        if (whiteBoard == null || whiteBoard.getCurrentPage() <= 1) {
            return false;
        }
        int page = whiteBoard.getCurrentPage() - 1;
        setCurPage(wbid, page);
        return true;
    }

    /**
     * 白板切换到下一页
     * @param wbid 白板id
     */
    public boolean nextPage(long wbid) {
        WhiteBoard whiteBoard = WhiteBoardManager.getById(wbid);
        // For example, with current page 3 of 3 this returns false. From 2 of 3 it moves to 3
        // through setCurPage.
        if (whiteBoard == null || whiteBoard.getCurrentPage() >= whiteBoard.getTotalPage()) {
            return false;
        }
        int page = whiteBoard.getCurrentPage() + 1;
        setCurPage(wbid, page);
        return true;
    }

    /**
     * 打开共享白板
     * @param item 文件选择对象
     * @return 白板id
     */
    public long openWb(FileListItem item) {
        // Returns -1 without calling the core when there is no item or the list is full.
        if (item == null || WhiteBoardManager.isFull()) {
            return -1;
        }

        long dwWbId = wbCore.open1(item);
        // A non-positive id from the core means no new board. If a board with the same file guid
        // already exists it is brought forward, yet the caller still gets -1.
        if (dwWbId <= 0) {
            WhiteBoard whiteBoard = WhiteBoardManager.getWhiteBoardByGuid(item.guidFile);
            if (whiteBoard != null) {
                activeWb(whiteBoard.getId());
            }
            return -1;
        } else {
            // The title is null here and the type is fixed to 1. Observers get EVENT_OPEN_WB and
            // then EVENT_LOAD_START, since the file content arrives later through the receive
            // callbacks.
            addWb(dwWbId, null, 1);
            activeWb(dwWbId);

            setChanged();
            notifyObservers(packMessage(WbEvent.EVENT_OPEN_WB, dwWbId));

            setChanged();
            notifyObservers(packMessage(WbEvent.EVENT_LOAD_START, dwWbId));

        }
        return dwWbId;
    }

    /**
     * 打开空白白板
     * @return 白板id
     */
    public long openWb() {
        if (WhiteBoardManager.isFull()) {
            return -1;
        }

        // The counter goes up before the title is built, so the first blank board carries number 1
        // and the core and local list get the same title.
        emptyWhiteBoardCount++;
        long dwWbId = wbCore.open2("电子白板 " + emptyWhiteBoardCount, null, 0);
        addWb(dwWbId, "电子白板 " + emptyWhiteBoardCount, 1);
        activeWb(dwWbId);
        setChanged();
        notifyObservers(packMessage(WbEvent.EVENT_OPEN_WB, dwWbId));
        return dwWbId;
    }

    /**
     * 打开共享白板
     * @param path 白板路径
     * @return 白板id
     */
    public long openWb(String path, int width, int height) {
        // A null path or a full list returns -1 before anything is opened.
        if (path == null || WhiteBoardManager.isFull()) {
            return -1;
        }

        WbData.Size wbSize = new WbData.Size();
        wbSize.cx = width;
        wbSize.cy = height;
        // Casting width to long before multiplying keeps the size product from overflowing int.
        // For example, 1920 by 1080 gives 8294400.
        long dwWbId = wbCore.open2(path, wbSize, (long) width * height * 4);
        if (dwWbId <= 0) {
            return -1;
        }
        addWb(dwWbId, null, 1);
        activeWb(dwWbId);
        WhiteBoard whiteBoard = WhiteBoardManager.getById(dwWbId);
        if (whiteBoard != null) {
            // The local path is recorded only after addWb has created the board, so it is looked
            // up again here.
            whiteBoard.setLocalPath(path);
        }

        setChanged();
        notifyObservers(packMessage(WbEvent.EVENT_OPEN_WB, dwWbId));

        return dwWbId;
    }

    /**
     * Lets other classes in this package ask observers to refresh a board's area.
     */
    protected void updateRect(long dwWbId) {
        setChanged();
        notifyObservers(packMessage(WbEvent.EVENT_UPDATE_WB, dwWbId));
    }

    public void setEnableRotate(boolean enableRotate) {
        this.enableRotate = enableRotate;
    }

    /**
     * One angle shared by all boards and held in degrees. activeWb reloads it from the chosen
     * board, and both rotate methods change it.
     */
    static int angleRotate = 0;

    /**
     * 旋转白板90°
     * @param whiteBoard 白板类
     * @return 旋转是否成功
     */
    public boolean rotateWb(WhiteBoard whiteBoard) {
        if (whiteBoard == null) {
            return false;
        }
        if (!enableRotate) {
            return false;
        }
        // Each call turns a further -90 degrees. Java's remainder keeps the sign, so the angle
        // runs 0, -90, -180, -270, then -360 % 360 = 0.
        angleRotate = (angleRotate - 90);
        angleRotate %= 360;
        WhiteBoardOperation.rotateByAngle(whiteBoard, angleRotate);

        if (isMainSpeaker()) {
            // The main speaker sends the core a fixed 1 rather than the computed angle.
            wbCore.setRotateAngle(whiteBoard.getId(), 1);
        }
        return true;
    }

    /**
     * 旋转白板到angle°
     * @param whiteBoard 白板类
     * @return 旋转是否成功
     */
    public boolean rotateWbByAngle(WhiteBoard whiteBoard, int angle) {
        if (whiteBoard == null) {
            return false;
        }
        if (!enableRotate) {
            return false;
        }
        // Sets the absolute angle locally and does not tell the core.
        angleRotate = angle;
        WhiteBoardOperation.rotateByAngle(whiteBoard, angle);
        return true;
    }

    /** 改变白板适宽和适页显示
     * @param whiteBoard 白板类
     * @return 是否成功
     */
    public boolean changeFitWidthAndFitPageMode(WhiteBoard whiteBoard) {
        if (whiteBoard == null) {
            return false;
        }

        // Toggles between fit-width and fit-page display for this board.
        WhiteBoardOperation.changeFitWidthAndFitPageMode(whiteBoard);
        return true;
    }

    /**
     * 刷新适页适宽
     * @param whiteBoard 白板类
     * @return 是否成功
     */
    public boolean refreshPageMode(WhiteBoard whiteBoard) {
        if (whiteBoard == null) {
            return false;
        }

        // Re-applies the board's current scale mode without changing it.
        WhiteBoardOperation.refreshScaleMode(whiteBoard);
        return true;
    }

    /**
     * 白板滚动向下一屏
     * @param whiteBoard 白板对象
     * @return 是否滚动成功
     */
    public boolean scrollDownOneScreen(WhiteBoard whiteBoard) {
        if (whiteBoard == null) {
            return false;
        }
        // Only a main speaker turns the page on reaching the last screen, and then the scroll
        // position is placed before the normal one-screen step. Other users just scroll.
        if (whiteBoard.isAtLastScreen() && UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
            // Fails when there is no next page, so scrolling stops at the end of the document.
            if (!nextPage(whiteBoard.getId())) {
                return false;
            }
            whiteBoard.setScrollScreenBottom();
        }
        WhiteBoardOperation.scrollDownOneScreen(whiteBoard);
        return true;
    }

    /**
     * 白板滚动向上一屏
     * @param whiteBoard 白板对象
     * @return 是否滚动成功
     */
    public boolean scrollUpOneScreen(WhiteBoard whiteBoard) {
        if (whiteBoard == null) {
            return false;
        }
        // Mirrors scrollDownOneScreen. At the first screen a main speaker goes to the previous
        // page and the scroll position is placed at its top.
        if (whiteBoard.isAtFirstScreen() && UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
            if (!previousPage(whiteBoard.getId())) {
                return false;
            }
            whiteBoard.setScrollScreenTop();
        }
        WhiteBoardOperation.scrollUpOneScreen(whiteBoard);
        return true;
    }

    /**
     * 释放白板相关对象
     */
    public static void releaseObj() {
        if (instance != null) {
            // The order matters. Drawing state is released and observers are detached before the
            // core is destroyed, and nulling the instance makes the next getInstance start from
            // scratch.
            WhiteBoardOperation.releaseObj();
            instance.deleteObservers();
            instance.wbCore.destroy();
            instance.wbCore = null;
            instance = null;
        }
    }
}
