/*
 * Drives the meeting's whiteboard screen. It passes whiteboard-model notifications, meeting layout
 * changes and EventBus messages on to the view contract, and it sends user actions (page turns,
 * taps, opening files) to the whiteboard model. start() must run before any callback arrives,
 * because it registers both observers and the event subscriber and creates the loading list;
 * onStop() removes those three registrations. The observers and the event handler share the flags
 * isShow, isPopFragment and isWhiteBoardLayout, the active board id and the list of boards still
 * loading. Together these decide when the loading dialog appears and when the board is redrawn.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.EventDto.LocalFileDto;
import com.drabefen.fastmeetingcloud.EventDto.VideoScrollViewEvent;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IWhiteBoardContract;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.MediaUtils;
import com.drabefen.fastmeetingcloud.util.SDUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.model.MeetingInfo;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.share.DocManager;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.share.WbEvent;
import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.share.WhiteBoardManager;
import com.drabefen.manager.share.WhiteBoardModel;
import com.drabefen.manager.share.WhiteBoardNotify;
import com.drabefen.manager.share.WhiteBoardView;
import com.drabefen.manager.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 白板的Presenter的实现类
 */
public class WhiteBoardPresenterImpl implements IWhiteBoardContract.IWhiteBoardPresenter, WhiteBoardView.ChangePageCallback {

    /**
     * View contract; the constructor registers this presenter back onto it, so the view can call
     * nextPage, backPage and onClick.
     */
    private IWhiteBoardContract.IWhiteBoardView whiteBoardContractView;
    /**
     * Cleared when the switch or mark fragment is shown and set again when the share pop is
     * hidden; EVENT_UPDATE_WB redraws only while this is true and the view is not hidden.
     */
    private boolean isShow = true;
    /**
     * True while the more, chat or user pop fragment is open; while set, the loading dialog is not
     * shown and EVENT_LOAD_START does not track the board as loading.
     */
    private boolean isPopFragment = false;
    /**
     * Set by LayoutObserve: true only for the cultivate or standard layout with whiteboard as the
     * active data.
     */
    private boolean isWhiteBoardLayout = false;
    /**
     * 当前活跃窗口
     */
    private Long activeWbId = null;
    /**
     * Ids of boards whose load has started but not yet finished or closed; it is null until
     * start() runs.
     */
    private List<Long> loadingIdList = null;

    private WhiteBoardModel whiteBoardModel;
    private WhiteboardObserve whiteboardObserve;
    private LayoutObserve layoutObserve;

    /**
     * The model is a singleton shared with other callers; no observers are attached until start().
     */
    public WhiteBoardPresenterImpl(IWhiteBoardContract.IWhiteBoardView whiteBoardContractView) {
        this.whiteBoardContractView = whiteBoardContractView;
        whiteBoardModel = WhiteBoardModel.getInstance();
        this.whiteBoardContractView.setPresenter(this);
    }

    @Override
    public void start() {
        //初始化白板
        whiteBoardModel.initWhiteBoardModel(new WhiteBoardNotify());
        whiteboardObserve = new WhiteboardObserve();
        whiteBoardModel.addObserver(whiteboardObserve);
        layoutObserve = new LayoutObserve();
        MeetingModel.getInstance().addObserver(layoutObserve);
        EventBus.getDefault().register(this);
        loadingIdList = new ArrayList<>();

    }

    /**
     * Only the registrations are undone; loadingIdList and activeWbId keep their values.
     */
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        whiteBoardModel.deleteObserver(whiteboardObserve);
        MeetingModel.getInstance().deleteObserver(layoutObserve);
    }

    /**
     * 白板相关的观察者
     */
    class WhiteboardObserve implements Observer {

        /**
         * arg must be a map holding both the event code and the board id; if either key is
         * missing, unboxing throws a NullPointerException.
         */
        @Override
        public void update(Observable o, Object arg) {
            Map<String, Long> map = (Map<String, Long>) arg;
            int param = map.get(WbEvent.MAP_EVENT).intValue();
            long wbid = map.get(WbEvent.MAP_WBID);
            switch (param) {
                //切换白板
                case WbEvent.EVENT_SELECT_WB:
                    // Ids of zero or less are ignored, leaving the previous active board in place.
                    if (wbid <= 0) {
                        return;
                    }
                    activeWbId = wbid;
                    // The model is told which board is showing, and the dialog is toggled, only in
                    // the whiteboard layout. For example, if id 5 is in loadingIdList and no pop
                    // fragment is open, the dialog shows; otherwise it is dismissed.
                    if (isWhiteBoardLayout) {
                        whiteBoardModel.setWhiteboardIsShowing(activeWbId);
                        if (loadingIdList.contains(wbid) && !isPopFragment) {
                            whiteBoardContractView.showLoadingDialog();
                        } else {
                            whiteBoardContractView.dismissLoadingDialog();
                        }
                    }
                    // Switching the board, title and redraw happen whatever the layout is, so the
                    // view is current when the layout later turns to the whiteboard.
                    whiteBoardContractView.changeWhiteBoard(WhiteBoardManager.getById(wbid));
                    whiteBoardContractView.updateWhiteBoardTitle(getFileTitle(wbid));
                    whiteBoardContractView.refreshWhiteBoardView();
                    break;
                //文档更新完成
                case WbEvent.EVENT_UPDATE_WB:
                    if (!whiteBoardContractView.isHidden() && isShow) {
                        whiteBoardContractView.refreshWhiteBoardView();
                    }
                    break;
                //文档正在更新
                case WbEvent.EVENT_SET_CURPAGE:
                    // Only the board currently shown is redrawn; a page change on a background
                    // board stops here.
                    WhiteBoard whiteBoard = WhiteBoardManager.getById(wbid);
                    if (whiteBoard != null && whiteBoard.isShow()) {
                        whiteBoardContractView.updateWhiteBoardTitle(getFileTitle(wbid));
                        whiteBoardContractView.refreshWhiteBoardView();
                    } else {
                        return;
                    }
                    break;
                //文档上传完成
                case WbEvent.EVENT_LOAD_FINISH:
                    // An id of -1 marks a board that could not be opened, so a toast replaces the
                    // dialog and the list is left unchanged.
                    if (wbid == -1) {
                        ToastUtils.shortToast(BaseApplication.getContext().getString(R.string.wb_wbdisableopneemf));
                        whiteBoardContractView.dismissLoadingDialog();
                    } else {
                        // The cast makes this call remove(Object) instead of remove(int index),
                        // which would treat the id as a list position.
                        loadingIdList.remove((Long) wbid);
                        if (WhiteBoardManager.getById(wbid) != null && WhiteBoardManager.getById(wbid).isShow()) {
                            whiteBoardContractView.dismissLoadingDialog();
                        }
                    }

                    break;
                //上传文档
                case WbEvent.EVENT_LOAD_START:
                    // The id is tracked only if the board exists and no pop fragment is open; the
                    // dialog appears only if that board is the one shown.
                    if (WhiteBoardManager.getById(wbid) != null && !isPopFragment) {
                        loadingIdList.add(wbid);
                        if (WhiteBoardManager.getById(wbid).isShow()) {
                            whiteBoardContractView.showLoadingDialog();
                        }
                    }

                    break;
                //关闭白板
                case WbEvent.EVENT_ON_CLOSE_WB:
                case WbEvent.EVENT_CLOSE_ALL:
                    // For a single close or close-all, the layout is hidden and the active id
                    // cleared only once no board remains.
                    if (WhiteBoardManager.isEmpty()) {
                        whiteBoardContractView.setWhiteBoardLayoutVisible(View.GONE);
                        whiteBoardContractView.updateWhiteBoardTitle("");
                        activeWbId = null;
                    }
                    // The dialog is dismissed only if the closed board was still loading.
                    if (loadingIdList.contains(wbid)) {
                        loadingIdList.remove((Long) wbid);
                        whiteBoardContractView.dismissLoadingDialog();
                    }

                    break;
                //打开白板
                case WbEvent.EVENT_ON_ADD_WB:
                    // The view switches to the newly added board only when the manager holds at
                    // least one board.
                    if (!WhiteBoardManager.isEmpty()) {
                        whiteBoardContractView.setWhiteBoardLayoutVisible(View.VISIBLE);
                        whiteBoardContractView.changeWhiteBoard(WhiteBoardManager.getById(wbid));
                    }

                    break;
                case WbEvent.EVENT_OPEN_WB:
                    if (wbid <= 0) {
                        return;
                    }
                    // Marks the board as shown, then asks the meeting activity to move to the
                    // whiteboard fragment.
                    ShareBeanManager.setShowById(wbid);
                    EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_TURN_TO_WHITE_BOARD_FRAGMENT));
                    break;
            }

        }
    }

    /**
     * Follows meeting layout changes; arg must be a MeetingInfo, otherwise the cast throws.
     */
    class LayoutObserve implements Observer {

        @Override
        public void update(Observable o, Object arg) {
            MeetingInfo meetingInfo = (MeetingInfo) arg;
            if ((meetingInfo.layoutType == MeetingModel.LayoutType.CULTIVATE_LAYOUT || meetingInfo.layoutType == MeetingModel.LayoutType.STANDARD_LAYOUT)
                    && meetingInfo.dataActive == MeetingModel.DataActive.DATA_WHITEBOARD) {

                isWhiteBoardLayout = true;
                // Entering the whiteboard layout before any board is selected only sets the flag.
                if (activeWbId == null) {
                    return;
                }
                whiteBoardModel.setWhiteboardIsShowing(activeWbId);
                if (loadingIdList.contains(activeWbId) && !isPopFragment) {
                    whiteBoardContractView.showLoadingDialog();
                }
            } else {
                isWhiteBoardLayout = false;
            }

        }
    }

    /**
     * 打开本地文件
     *
     * @param fileUrl 文件路径
     */
    public void openLocalFile(String fileUrl, int viewWidth, int viewHeight) {
        // An empty path or a non-image file is rejected with a toast before the model is reached.
        String url = fileUrl;
        if (TextUtils.isEmpty(url)) {
            ToastUtils.shortToast(HstApplication.getContext(), R.string.error_select_image);
            return;
        }
        if (!MediaUtils.isImageFile(url)) {
            ToastUtils.shortToast(HstApplication.getContext(), R.string.un_support_image_format);
            return;
        }
        // On the device model checked below, the image is decoded, rotated by its stored degrees
        // and saved into the cache directory under the same file name, and that copy is opened.
        // For example, "/sdcard/DCIM/a.jpg" becomes the cache dir plus "/a.jpg".
        if (isMIX2Mobile()) {
            String fileName = url.substring(url.lastIndexOf('/') + 1);
            String path = SDUtils.getCacheDir() + "/" + fileName;
            int degree = BitmapUtils.getBitmapDegrees(url);
            Bitmap bitmap = BitmapFactory.decodeFile(url);
            bitmap = BitmapUtils.rotatingBitmap(degree, bitmap);
            BitmapUtils.saveBmpToPath(bitmap, path);
            url = path;
        }
        whiteBoardModel.openWb(url, viewWidth, viewHeight);

    }

    /**
     * 判断该机型是否为小米MIX 2
     */
    private boolean isMIX2Mobile() {
        // Exact, case-sensitive comparison with the device model string.
        String mobelType = Build.MODEL;
        if (mobelType.equals("MIX 2")) {
            return true;
        }
        return false;
    }

    /**
     * Left empty; the model is initialised in start().
     */
    @Override
    public void initWhiteBoardModel() {
    }

    /**
     * The toolbar is requested only when no video is full screen.
     */
    @Override
    public void onClick() {
        if (!VideoModel.getInstance().hasVideoFullScreen()) {
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_SHOW_TOOLBAR));
        }
    }

    /**
     * The touch event itself is not used; a tap behaves like onClick().
     */
    @Override
    public void onClick(MotionEvent event) {
        onClick();
    }


    /**
     * 下一页
     */
    @Override
    public void nextPage(long dwwbid) {
        // Only a user whose main-speaker state is done can turn pages; the title is rebuilt
        // afterwards so the page counter follows.
        if (!UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
            return;
        }
        whiteBoardModel.nextPage(dwwbid);
        whiteBoardContractView.updateWhiteBoardTitle(getFileTitle(dwwbid));
    }

    /**
     * 上一页
     */
    @Override
    public void backPage(long dwwbid) {
        // Same main-speaker gate as nextPage, moving one page back instead.
        if (!UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
            return;
        }
        whiteBoardModel.previousPage(dwwbid);
        whiteBoardContractView.updateWhiteBoardTitle(getFileTitle(dwwbid));
    }

    /**
     * 获取文档的标题文字
     *
     * @param dwWBID 文档Id
     */
    private String getFileTitle(long dwWBID) {
        // Returns "" for ids of zero or less and null when the board or its title is missing.
        // Otherwise titles longer than 20 characters are cut to 20 plus "...", followed by
        // "(current/total)". For example, a 25-character title on page 3 of 10 gives its first 20
        // characters plus "...(3/10)".
        if (dwWBID <= 0) {
            return "";
        }
        WhiteBoard whiteboard = WhiteBoardManager.getById(dwWBID);
        if (null == whiteboard || null == whiteboard.getTitle()) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        String title = whiteboard.getTitle();

        if (title.length() > 20) {
            title = title.substring(0, 20) + "...";
        }
        builder.append(title).append("(").append(whiteboard.getCurrentPage() + "/");
        builder.append(whiteboard.getTotalPage() + ")");
        return builder.toString();
    }


    /**
     * Uses the default EventBus thread mode, so despite the method name it runs on whichever
     * thread posted the event.
     */
    @Subscribe
    public void onEventMainThread(BaseDto event) {
        switch (event.getType()) {

            //-------文件管理界面
            //左菜单 选择打开相册或本地文件
            case BaseDto.OPEN_WHITE_BOARD:
                // The string value is the key used to look up the file-list item that gets opened.
                whiteBoardModel.openWb(DocManager.getFileListItem(event.getStringValue()));
                break;
            //文件管理界面 打开本地文件
            case BaseDto.LOCAL_FILE_PATH:
                // Assumes every LOCAL_FILE_PATH event is posted as a LocalFileDto; any other type
                // fails the cast.
                LocalFileDto localFileDto = (LocalFileDto) event;
                openLocalFile(localFileDto.getPath(), localFileDto.getWidth(), localFileDto.getHeight());
                break;

            case BaseDto.MEETINGACTIVITY_TURN_TO_SWITCH_FRAGMENT:
            case BaseDto.MEETINGACTIVITY_TURN_TO_MARK_WHITE_BOARD_FRAGMENT:
                // Stops update-driven redraws while the switch or mark fragment covers the board.
                isShow = false;
                break;
            case BaseDto.MEETINGACTIVITY_HIDE_SHARE_POP_FRAGMENT:
                // Redraws at once, because updates skipped while hidden were not drawn.
                isShow = true;
                whiteBoardContractView.refreshWhiteBoardView();
                break;

            case BaseDto.MEETINGACTIVITY_TURN_TO_MORE_FRAGMENT:
            case BaseDto.MEETINGACTIVITY_TURN_TO_CHAT_FRAGMENT:
            case BaseDto.MEETINGACTIVITY_TURN_TO_USER_FRAGMENT:
                // Any of these three pop fragments suppresses the loading dialog until the pop is
                // hidden.
                isPopFragment = true;
                break;
            case BaseDto.MEETINGACTIVITY_HIDE_POP_FRAGMENT:
                isPopFragment = false;
                break;

            case BaseDto.VIDEO_SCROLLVIEW_STATUS:
                VideoScrollViewEvent videoEvent = (VideoScrollViewEvent) event;
                // The obstacle is hidden only for VIEW_HIDE; every other status value shows it.
                if (videoEvent.getIntValue() == VideoScrollViewEvent.VIEW_HIDE) {
                    whiteBoardContractView.setObstacleNeedShow(false);
                } else {
                    whiteBoardContractView.setObstacleNeedShow(true);
                }
                break;
        }
    }

}
