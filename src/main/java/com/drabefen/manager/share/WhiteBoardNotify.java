/*
 * Receives whiteboard callbacks from a native notify interface and turns those that change state
 * into Android Messages, which a Handler then applies to the shared WhiteBoardModel singleton.
 * Each forwarding callback packs the whiteboard id, plus any page, name, guid or colour, into a
 * Bundle under fixed keys. A graphics or data object, where one exists, rides along in
 * Message.obj. The Handler reads the values back with the same keys and calls the matching model
 * method. Object removals are not applied one at a time: an inner batcher gathers them and flushes
 * after 200 ms, or sooner when a removal does not fit the pending batch. Callbacks that only log
 * leave the model untouched.
 */
package com.drabefen.manager.share;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;
import com.drabefen.nativeapi.interfaces.MultiWhiteBroadNotify;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("UnusedDeclaration")
public class WhiteBoardNotify implements MultiWhiteBroadNotify {
    /**
     * Message codes are consecutive ints starting at 1 and ending at 18 with ON_RECV_FILE_FAILED,
     * so each callback kind gets a distinct what value for the Handler's switch.
     */
    private static final int ON_CLOSE_ALL_WB = 1;// 关闭全部白板
    private static final int ON_ADD_WB = ON_CLOSE_ALL_WB + 1;// 添加白板
    private static final int ON_INIT_WB = ON_ADD_WB + 1;// 初始化白板
    private static final int ON_ACTIVE_WB = ON_INIT_WB + 1;// 激活白板
    private static final int ON_CLOSE_WB = ON_ACTIVE_WB + 1;// 关闭白板
    private static final int ON_SET_TOTAL_PAGE = ON_CLOSE_WB + 1;// 设置白板总页数
    private static final int ON_SET_CUR_PAGE = ON_SET_TOTAL_PAGE + 1;// 设置白板当前页
    private static final int ON_WILL_RECV_FILE = ON_SET_CUR_PAGE + 1;// 准备接收数据文件
    private static final int ON_RECV_FILE_COMPLETE = ON_WILL_RECV_FILE + 1;// 接收数据文件完成
    private static final int ON_ADD_WB_OBJECT = ON_RECV_FILE_COMPLETE + 1;// 添加白板图形对象
    private static final int ON_MODIFY_WB_OBJECT = ON_ADD_WB_OBJECT + 1;// 修改白板图形对象
    private static final int ON_REMOVE_WB_OBJECT = ON_MODIFY_WB_OBJECT + 1;// 删除白板图形对象
    private static final int ON_RECV_SUB_FILE_COMPLETE = ON_REMOVE_WB_OBJECT + 1;// 接收子数据文件完成
    private static final int ON_CAN_SEND_FILE = ON_RECV_SUB_FILE_COMPLETE + 1;// 可以发送本地文件
    private static final int ON_SET_WB_COLOR = ON_CAN_SEND_FILE + 1;// 设置白板颜色
    private static final int ON_REFRESH_WB = ON_SET_WB_COLOR + 1;// 刷新白板
    private static final int ON_ROTATE_WB = ON_REFRESH_WB + 1;// 旋转白板
    private static final int ON_RECV_FILE_FAILED = ON_ROTATE_WB + 1;// 文件接受失败

    /**
     * Bundle keys shared by the senders and by getWbId/getWbPage in the Handler; a reader using a
     * different key than its sender would get the Bundle default of 0.
     */
    private static final String wbId = "wbid";
    private static final String guid = "guid";
    private static final String wbpage = "page";

    /**
     * Both values are computed once, during class initialization, from the stack frame two levels
     * up at that moment, so every callback logs the same tag and text.
     */
    private static final String clsName = Thread.currentThread().getStackTrace()[2]
            .getClassName();

    private static final String funName = Thread.currentThread().getStackTrace()[2]
            .getMethodName();

    /**
     * Set in the constructor before any callback can post; the Handler reads it only when a
     * message is handled, so it is always assigned by then.
     */
    private WhiteBoardModel whiteBoardModel = null;

    public WhiteBoardNotify() {
        whiteBoardModel = WhiteBoardModel.getInstance();
    }


    /**
     * 发送指定信息
     *
     * @param what Message's "what" value
     * @param msg  Bundle
     * @param obj  图形对象
     */
    private void sendMessage(int what, Bundle msg, Object obj) {
        // Builds a fresh Message per callback so queued payloads never share state.
        Message message = new Message();
        message.what = what;
        // When obj or msg is null the field stays unset, so the Handler sees a null obj or an
        // empty Bundle from getData.
        if (obj != null) {
            message.obj = obj;
        }
        if (msg != null) {
            message.setData(msg);
        }
        // Only enqueues and returns, so the model change happens later on the Handler's thread, in
        // the order the callbacks posted.
        handler.sendMessage(message);
    }


    @Override
    public void onConnectFail() {
        Log.i(clsName, funName);
    }

    @Override
    public void onLoginRep(int udwErrorCode) {
        Log.i(clsName, funName);
    }

    @Override
    public void onLogout(boolean udwErrorCode) {
        Log.i(clsName, funName);
    }

    @Override
    public void onGetDocRep() {
        Log.i(clsName, funName);
    }


    @Override
    public void onCloseAllWB() {
        Log.i(clsName, funName);
        // Carries no payload; the Handler simply closes every board in the model.
        sendMessage(ON_CLOSE_ALL_WB, null, null);
    }

    @Override
    public void onAddWB(long udwWbID, String lpszName, int nDocType) {
        Log.i(clsName, funName);
        Bundle msg = new Bundle();
        msg.putLong(wbId, udwWbID);
        msg.putString("name", lpszName);
        msg.putInt("ndoctype", nDocType);
        sendMessage(ON_ADD_WB, msg, null);
    }

    @Override
    public void onInitWB(long udwWbID, WbData.PWBData pwbData) {
        Log.i(clsName, funName);
        Bundle msg = new Bundle();
        msg.putLong(wbId, udwWbID);
        // The PWBData passes by reference in Message.obj, and the Handler casts it back before
        // handing it to initWBData.
        sendMessage(ON_INIT_WB, msg, pwbData);

    }

    @Override
    public void onWBReady(long dwWBID) {
        Log.i(clsName, funName);
    }

    @Override
    public void onActiveWB(long udwWbID) {
        Log.i(clsName, funName);
        Bundle msg = new Bundle();
        msg.putLong(wbId, udwWbID);
        sendMessage(ON_ACTIVE_WB, msg, null);
    }

    @Override
    public void onCloseWB(long udwWbID) {
        Log.i(clsName, funName);
        Bundle msg = new Bundle();
        msg.putLong(wbId, udwWbID);
        sendMessage(ON_CLOSE_WB, msg, null);

    }

    @Override
    public void onSetTotalPage(long udwWbID, int nTotalPage) {
        Log.i(clsName, funName);
        Bundle msg = new Bundle();
        msg.putLong(wbId, udwWbID);
        // Total pages reuse the page key, so the Handler reads them with the same getWbPage helper
        // as the current page.
        msg.putInt(wbpage, nTotalPage);
        sendMessage(ON_SET_TOTAL_PAGE, msg, null);

    }

    @Override
    public void onSetScrollPosition(long udwWbID, long udwPosX, long udwPosY) {
        Log.i(clsName, funName);
    }

    @Override
    public void onSetWBBkColor(long udwWbID, int nMode, long udwColor) {
        Log.i(clsName, funName);
        Bundle msg = new Bundle();
        msg.putLong(wbId, udwWbID);
        // The mode travels under the key "color" and the colour value under "dwColor"; the Handler
        // reads them back into nMode and dwColor in that pairing.
        msg.putInt("color", nMode);
        msg.putLong("dwColor", udwColor);
        sendMessage(ON_SET_WB_COLOR, msg, null);
    }

    @Override
    public void onSetCurZoom(long udwWbID, int nZoomLev) {
        Log.i(clsName, funName);
    }

    @Override
    public void onSetRotateAngle(long udwWbID, int nRotateAngle) {
        Bundle msg = new Bundle();
        msg.putLong(wbId, udwWbID);
        // The angle goes on unchanged; the Handler resolves the board object by id before rotating
        // it.
        msg.putInt("rotateAngle", nRotateAngle);
        sendMessage(ON_ROTATE_WB, msg, null);
    }

    @Override
    public void onSetCurPage(long udwWbID, int page) {
        Log.i(clsName, funName);
        Bundle msg = new Bundle();
        msg.putLong(wbId, udwWbID);
        msg.putInt(wbpage, page);
        sendMessage(ON_SET_CUR_PAGE, msg, null);

    }

    @Override
    public void onMessage(long udwWbID, long udwTime, String lpszMsg) {
        Log.i(clsName, funName);

    }

    @Override
    public void onAction(long udwWbID, String lpszAction) {
        Log.i(clsName, funName);

    }

    @Override
    public void onSetIndicator(long udwWbID, long udwPosX, long udwPosY) {
        Log.i(clsName, funName);

    }

    @Override
    public void onWillRecvFile(long udwWbID, String guid) {
        Log.i(clsName, funName);
        Bundle msg = new Bundle();
        msg.putLong(wbId, udwWbID);
        // A literal "guid" key is used here and in the other file callbacks, matching what the
        // Handler reads.
        msg.putString("guid", guid);
        sendMessage(ON_WILL_RECV_FILE, msg, null);
    }

    @Override
    public void onRecvFileProgress(long udwWbID, String guid, int nProgress) {
        Log.i(clsName, funName);
        // Only a progress of -1 is forwarded, and it is forwarded as a receive failure; any other
        // value, such as 50, is logged and nothing is posted.
        if (nProgress == -1) {
            Bundle msg = new Bundle();
            msg.putLong(wbId, udwWbID);
            msg.putString("guid", guid);
            sendMessage(ON_RECV_FILE_FAILED, msg, null);

        }
    }

    @Override
    public void onRecvSubFileComplete(long udwWbID, String guid, long nPageIndex, WBGraphics.WBPictureGraphics wbPicture) {
        Log.i(clsName, funName);
        Bundle msg = new Bundle();
        msg.putLong(wbId, udwWbID);
        // The native index is shifted up by one before posting, so index 0 reaches the model as
        // page 1; the cast to int happens before the addition.
        msg.putInt(wbpage, (int) nPageIndex + 1);
        msg.putString("guid", guid);
        sendMessage(ON_RECV_SUB_FILE_COMPLETE, msg, wbPicture);
    }

    @Override
    public void onRecvFileComplete(long udwWbID, String guid) {
        Log.i(clsName, funName);
        Bundle msg = new Bundle();
        msg.putLong(wbId, udwWbID);
        msg.putString("guid", guid);
        sendMessage(ON_RECV_FILE_COMPLETE, msg, null);
    }

    @Override
    public void onStopRecvFile(long udwWbID, String guid) {
        Log.i(clsName, funName);

    }

    @Override
    public void onCanSendFile(long udwWbID, String fileId) {
        Log.i(clsName, funName);
        Bundle msg = new Bundle();
        msg.putLong(wbId, udwWbID);
        // Only the whiteboard id is posted; fileId is not put into the Bundle.
        sendMessage(ON_CAN_SEND_FILE, msg, null);
    }

    @Override
    public void onSendFileProgress(long udwWbID, String guid, int nProgress) {
        Log.i(clsName, funName);

    }

    @Override
    public void onSendFileComplete(long udwWbID, String guid) {
        Log.i(clsName, funName);

    }


    @Override
    public void onWBFileConvertProgress(long udwWbID, int nProgress) {
        Log.i(clsName, funName);

    }

    @Override
    public void onWBFileConvertComplete(long udwWbID) {
        Log.i(clsName, funName);

    }

    @Override
    public void onAddWBObject(long udwWbID, int nPageIndex, WBGraphics.WBGraphicsObj wbGraObj) {
        Log.i(clsName, funName);
        Bundle msg = new Bundle();
        msg.putLong(wbId, udwWbID);
        msg.putInt(wbpage, nPageIndex);
        // The graphics object travels in Message.obj, and the Handler passes it to addWbObject
        // with a final flag of false.
        sendMessage(ON_ADD_WB_OBJECT, msg, wbGraObj);

    }

    @Override
    public void onModifyWBObject(long udwWbID, int nPageIndex, WBGraphics.WBGraphicsObj lplpWBGraObj) {
        Log.i(clsName, funName);
        Bundle msg = new Bundle();
        msg.putLong(wbId, udwWbID);
        msg.putInt(wbpage, nPageIndex);
        sendMessage(ON_MODIFY_WB_OBJECT, msg, lplpWBGraObj);

    }

    @Override
    public void onRemoveWBObject(long udwWbID, int nPageIndex, long udwObjID) {
        Log.i(clsName, funName);
        Bundle msg = new Bundle();
        msg.putLong(wbId, udwWbID);
        msg.putInt(wbpage, nPageIndex);
        // The object id is posted under "dwobjid"; the Handler gives it to the removal batcher
        // instead of calling the model directly.
        msg.putLong("dwobjid", udwObjID);
        sendMessage(ON_REMOVE_WB_OBJECT, msg, null);

    }


    /**
     * Created by the no-argument constructor while the instance is initialized, so it binds to the
     * looper of the thread that constructs WhiteBoardNotify. handleMessage therefore runs on that
     * thread whichever thread delivers the native callbacks. Codes with no case fall through the
     * switch with no effect.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long wbid;
            int page;
            switch (msg.what) {
                case ON_CLOSE_ALL_WB:
                    whiteBoardModel.closeAllWb();
                    break;
                case ON_ACTIVE_WB:// 激活白板
                    wbid = getWbId(msg);
                    whiteBoardModel.activeWb(wbid);

                    break;
                case ON_ADD_WB:
                    wbid = getWbId(msg);
                    String tempName = msg.getData().getString("name");
                    int docType = msg.getData().getInt("ndoctype");
                    whiteBoardModel.addWb(wbid, tempName, docType);

                    break;
                case ON_INIT_WB:
                    wbid = getWbId(msg);
                    whiteBoardModel.initWBData(wbid, (WbData.PWBData) msg.obj);

                    break;
                case ON_CLOSE_WB:
                    wbid = getWbId(msg);
                    whiteBoardModel.closeWb(wbid);

                    break;
                case ON_SET_CUR_PAGE:
                    wbid = getWbId(msg);
                    page = getWbPage(msg);
                    whiteBoardModel.setCurPage(wbid, page);

                    break;
                case ON_SET_TOTAL_PAGE:
                    wbid = getWbId(msg);
                    page = getWbPage(msg);
                    whiteBoardModel.setTotalPage(wbid, page);

                    break;
                case ON_RECV_FILE_FAILED:
                    wbid = getWbId(msg);
                    // guid is declared in this case and reassigned by the later cases, which share
                    // the switch's scope.
                    String guid = msg.getData().getString("guid");
                    whiteBoardModel.recvFileFailed(wbid, guid);
                    break;
                case ON_WILL_RECV_FILE:
                    wbid = getWbId(msg);
                    guid = msg.getData().getString("guid");
                    whiteBoardModel.willRecvFile(wbid, guid);
                    break;
                case ON_RECV_SUB_FILE_COMPLETE:
                    wbid = getWbId(msg);
                    guid = msg.getData().getString("guid");
                    page = getWbPage(msg);
                    whiteBoardModel.recvSubFileComplete(wbid, guid, page, (WBGraphics.WBPictureGraphics) msg.obj);

                    break;
                case ON_RECV_FILE_COMPLETE:
                    wbid = getWbId(msg);
                    guid = msg.getData().getString("guid");
                    whiteBoardModel.recvFileComplete(wbid, guid);

                    break;
                case ON_ADD_WB_OBJECT:
                    wbid = getWbId(msg);
                    page = getWbPage(msg);
                    // Add and modify both pass false as the final flag, the same value used by the
                    // removal batch and by ON_CAN_SEND_FILE.
                    whiteBoardModel.addWbObject(wbid, page, (WBGraphics.WBGraphicsObj) msg.obj, false);

                    break;
                case ON_MODIFY_WB_OBJECT:
                    wbid = getWbId(msg);
                    page = getWbPage(msg);
                    whiteBoardModel.modifyWBObject(wbid, page, (WBGraphics.WBGraphicsObj) msg.obj, false);

                    break;
                case ON_REMOVE_WB_OBJECT:
                    // The batcher is created on first removal, on this Handler's thread. Its
                    // runnable is posted to the same Handler, so its fields are only touched from
                    // that one thread.
                    if (syncBeRemovedObj == null) {
                        syncBeRemovedObj = new SyncBeRemovedObj();
                    }
                    syncBeRemovedObj.addElement(getWbId(msg), getWbPage(msg), msg.getData().getLong("dwobjid"));
                    break;
                case ON_CAN_SEND_FILE:
                    wbid = getWbId(msg);
                    whiteBoardModel.isSendFileToServer(wbid, false);
                    break;
                case ON_SET_WB_COLOR:
                    wbid = getWbId(msg);
                    int nMode = msg.getData().getInt("color");
                    long dwColor = msg.getData().getLong("dwColor");
                    whiteBoardModel.setWBColor(wbid, nMode, dwColor);
                    break;
                case ON_ROTATE_WB:
                    wbid = getWbId(msg);
                    int rotateAngle = msg.getData().getInt("rotateAngle");
                    // The model receives the WhiteBoard found by id rather than the id itself.
                    WhiteBoard whiteBoard = WhiteBoardManager.getById(wbid);
                    whiteBoardModel.rotateWbByAngle(whiteBoard, rotateAngle);
                    break;
            }
        }

        private long getWbId(Message msg) {
            // A message without this key reads as 0, the Bundle default.
            return msg.getData().getLong(wbId);
        }

        private int getWbPage(Message msg) {
            return msg.getData().getInt(wbpage);
        }
    };

    private SyncBeRemovedObj syncBeRemovedObj = null;


    // 将短时间内的删除对象合并后一次性提交
    private class SyncBeRemovedObj {
        /**
         * Fields describe the one pending batch: its object ids, board id and page. isSend true
         * means no batch is pending.
         */
        List<Long> idList = new ArrayList<>();
        boolean isSend = true;
        long dwwbid = 0;
        int page = 0;

        private void addElement(long wbid, int page, long obj) {
            // Starting a batch, for example object 5 on board 7 page 2: dwwbid becomes 7, page
            // becomes 2, the list becomes [5], and a flush is scheduled 200 ms later.
            if (isSend) {
                dwwbid = wbid;
                this.page = page;
                idList.clear();
                idList.add(obj);
                isSend = false;
                handler.postDelayed(runnable, 200);
            } else {
                // An id joins the pending batch only when this test holds; the batch keeps the
                // page of its first removal.
                if (wbid == dwwbid && obj == dwwbid) {
                    idList.add(obj);
                } else {
                    // Otherwise the scheduled flush is cancelled and the pending batch is sent at
                    // once, so its ids reach the model before the fields are overwritten. A new
                    // batch then starts with its own 200 ms timer.
                    handler.removeCallbacks(runnable);
                    sendElement();
                    dwwbid = wbid;
                    this.page = page;
                    idList.clear();
                    idList.add(obj);
                    isSend = false;
                    handler.postDelayed(runnable, 200);
                }
            }
        }

        private void sendElement() {
            // Applies the whole batch in one model call with the stored board id and page, then
            // empties the list and marks no batch pending so the next removal starts fresh.
            whiteBoardModel.removeWBObjects(dwwbid, page, idList, false);
            idList.clear();
            isSend = true;
        }

        /**
         * This same instance is posted with postDelayed and later passed to removeCallbacks, so
         * cancelling a flush matches the one that was scheduled.
         */
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                sendElement();
            }
        };
    }

}
