/*
 * Hosts the shared whiteboard screen. It puts a zoomable board view inside a container and passes
 * page changes to the presenter, which then drives the board content, title, loading dialog and
 * toasts through the view methods. setPresenter must run before onCreateView, because initValues
 * calls start and initListeners casts the presenter. The stored orientation decides which
 * placeholder image is shown and which scale mode the static WhiteBoardOperation uses. A press and
 * release without a drag on the root view is reported to the presenter as a click.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IWhiteBoardContract;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.UiHelper;
import com.drabefen.fastmeetingcloud.util.VideoHelper;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.share.MarkZoomWbView;
import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.share.WhiteBoardOperation;
import com.drabefen.manager.share.WhiteBoardView;

/**
 * 数据共享白板界面
 */

public class WhiteBoardFragment extends BaseFragment
        implements IWhiteBoardContract.IWhiteBoardView, View.OnTouchListener {
    private static final String TAG = "WhiteBoardFragment";

    /**
     * Created in initValues, so it is null until the view exists; dismissLoadingDialog checks for
     * that.
     */
    private ProgressDialog loadingDialog;
    TextView titleTextView;
    LinearLayout whiteBoardLinearLayout;
    ImageView obstacleLandscapeImageView;
    ImageView obstaclePortraitImageView;
    private MarkZoomWbView whiteBoardView;

    IWhiteBoardContract.IWhiteBoardPresenter whiteBoardPresenter;
    /**
     * Position of the last single-pointer press; -1 means no tap is pending, and onTouch only
     * treats a release as a tap when both values are above zero.
     */
    int downX = -1, downY = -1;
    /**
     * Whether the placeholder for the current orientation may be shown; cleared for audio-only
     * products in initValues and set through setObstacleNeedShow.
     */
    boolean obstacleNeedShow = true;
    /**
     * Last known orientation, kept so setObstacleNeedShow can pick the matching placeholder
     * without asking the screen.
     */
    int orientation;

    public WhiteBoardFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Order matters: initValues adds the board to the container found by initViews, and
        // initListeners needs the board created by initValues.
        initViews(view);
        initValues();
        initListeners();
        return view;
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_board, null);
    }

    @Override
    protected void initViews(View view) {
        titleTextView = (TextView) view.findViewById(R.id.tv_title);
        whiteBoardLinearLayout = (LinearLayout) view.findViewById(R.id.ll_white_board);
        obstacleLandscapeImageView = (ImageView) view.findViewById(R.id.obstacle_landscape_image_view);
        obstaclePortraitImageView = (ImageView) view.findViewById(R.id.obstacle_portrait_image_view);
        // Root touches go to onTouch for tap detection, while the board view gets its own listener
        // in initListeners.
        view.setOnTouchListener(this);
    }

    @Override
    protected void initValues() {
        whiteBoardView = new MarkZoomWbView(getContext(), 3);
        whiteBoardLinearLayout.addView(whiteBoardView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage(getActivity().getString(R.string.waiting));
        // Runs after the dialog is built, so a showLoadingDialog call made during start finds a
        // dialog.
        whiteBoardPresenter.start();

        // 语音模式下的白板ui布局和普通模式不同，不用添加占位图
        if (MeetingModel.getInstance().getProductType() ==
                MeetingModel.ProductType.PRODUCT_TYPE_AUDIO_ONLY) {
            obstacleNeedShow = false;
        }

        // A fresh start uses SCALE_SCALING in portrait and SCALE_CUT in landscape; a later
        // rotation to landscape uses SCALE_TV_FIT_WIDTH instead.
        if (ScreenUtils.isPortrait(getContext())) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
            obstacleLandscapeImageView.setVisibility(View.GONE);
            // 根据是否需要遮挡块决定当前方向遮挡块的显示
            if (obstacleNeedShow) {
                obstaclePortraitImageView.setVisibility(View.VISIBLE);
            }
            WhiteBoardOperation.setScaleMode(WhiteBoardOperation.SCALE_SCALING);
        } else {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
            obstaclePortraitImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstacleLandscapeImageView.setVisibility(View.VISIBLE);
            }
            WhiteBoardOperation.setScaleMode(WhiteBoardOperation.SCALE_CUT);
        }
        // Both placeholders are sized whatever the orientation, so a later rotation shows the
        // other image at the right size: landscape width takes element 0 of the block for false,
        // portrait height takes element 1 of the block for true.
        ViewGroup.LayoutParams layoutParams = obstacleLandscapeImageView.getLayoutParams();
        layoutParams.width = VideoHelper.getSmallVideoBlockByOrientation(getContext(), false)[0];
        obstacleLandscapeImageView.setLayoutParams(layoutParams);
        layoutParams = obstaclePortraitImageView.getLayoutParams();
        layoutParams.height = VideoHelper.getSmallVideoBlockByOrientation(getContext(), true)[1];
        obstaclePortraitImageView.setLayoutParams(layoutParams);
    }

    @Override
    protected void initListeners() {
        // The presenter must also implement ChangePageCallback, or this cast throws
        // ClassCastException.
        whiteBoardView.addChangePageCallback((WhiteBoardView.ChangePageCallback)whiteBoardPresenter);
        whiteBoardView.setOnTouchListener(whiteBoardView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with start in initValues, so the presenter stops whenever the view is torn down.
        whiteBoardPresenter.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than portrait is handled as landscape; only the portrait branch
        // also sets OFFSET_CENTER.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            obstacleLandscapeImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstaclePortraitImageView.setVisibility(View.VISIBLE);
            }
            orientation = Configuration.ORIENTATION_PORTRAIT;
            WhiteBoardOperation.setScaleMode(WhiteBoardOperation.SCALE_SCALING);
            WhiteBoardOperation.setOffsetMode(WhiteBoardOperation.OFFSET_CENTER);
        } else {
            obstaclePortraitImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstacleLandscapeImageView.setVisibility(View.VISIBLE);
            }
            orientation = Configuration.ORIENTATION_LANDSCAPE;
            WhiteBoardOperation.setScaleMode(WhiteBoardOperation.SCALE_TV_FIT_WIDTH);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            dismissLoadingDialog();
        } else {
            // 重新显示后，如果已经加载LinearLayout，则刷新使其显示
            if (null != whiteBoardLinearLayout) {
                whiteBoardView.invalidate();
            }
        }
    }

    @Override
    public void updateWhiteBoardTitle(String title) {
        // 加延时，第一次运行时可能titleTextView未初始化
        if (null == titleTextView) {
            // Retries every 200 ms until the view is built, with no limit on attempts; new
            // Handler() binds to the calling thread's Looper, so the caller needs one.
            final String t = title;
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    updateWhiteBoardTitle(t);
                }
            }, 200);
            return;
        }
        titleTextView.setText(title);
    }

    @Override
    public void setWhiteBoardLayoutVisible(int visible) {
        if (null == whiteBoardLinearLayout) {
            // Same 200 ms retry as the title, waiting for the container to exist.
            final int v = visible;
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    setWhiteBoardLayoutVisible(v);
                }
            }, 200);
            return;
        }

        whiteBoardLinearLayout.setVisibility(visible);
    }

    @Override
    public void showLoadingDialog() {
        // Shows only while the activity is active, and an exception from show is logged and
        // dropped rather than passed on.
        if (UiHelper.isActivityActive(getActivity())) {
            if (!loadingDialog.isShowing()) {
                try {
                    loadingDialog.show();
                } catch (Exception e) {
                    LogUtil.e(TAG, "show dialog error");
                }

            }
        }

    }

    @Override
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

    }

    @Override
    public void showToast(String content) {
        ToastUtils.shortToast(getContext(), content);
    }

    @Override
    public void changeWhiteBoard(WhiteBoard whiteBoard) {
        if (null == whiteBoard) {
            // A null board is replaced with an empty WhiteBoard, so the view is never handed null.
            whiteBoard = new WhiteBoard();
        }
        whiteBoardView.setWhiteBoard(whiteBoard);
    }

    @Override
    public void refreshWhiteBoardView() {
        whiteBoardView.invalidate();
    }

    @Override
    public void setObstacleNeedShow(boolean needShow) {
        obstacleNeedShow = needShow;
        // Hides both images whatever the orientation; when shown again, the stored orientation
        // picks one of them.
        if (!needShow) {
            obstaclePortraitImageView.setVisibility(View.GONE);
            obstacleLandscapeImageView.setVisibility(View.GONE);
            return;
        }

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            obstacleLandscapeImageView.setVisibility(View.VISIBLE);
            obstaclePortraitImageView.setVisibility(View.GONE);
        } else {
            obstacleLandscapeImageView.setVisibility(View.GONE);
            obstaclePortraitImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setPresenter(IWhiteBoardContract.IWhiteBoardPresenter presenter) {
        this.whiteBoardPresenter = presenter;
        // The presenter sets up its model right away, before any view exists.
        whiteBoardPresenter.initWhiteBoardModel();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ANDing the raw action with the masked action gives the masked value, so pointer-index
        // bits do not affect the cases.
        switch ((event.getAction() & event.getActionMasked())) {
            case MotionEvent.ACTION_DOWN:
                // A down event with more than one pointer cancels any pending tap.
                if (event.getPointerCount() > 1) {
                    downX = -1;
                    downY = -1;
                } else {
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Both coordinates must be above zero, so a press at exactly x 0 or y 0 never
                // counts as a tap.
                if (downX > 0 && downY > 0) {
                    // 如果没有发生拖动
                    if (Math.abs(downX - event.getX()) < 6 && Math.abs(downY - event.getY())< 6) {
                        whiteBoardPresenter.onClick();
                        downX = -1;
                        downY = -1;
                    }
                }
                break;

            default:
                break;
        }
        // Consuming every event is needed so the root keeps receiving ACTION_UP after ACTION_DOWN.
        return true;
    }
}
