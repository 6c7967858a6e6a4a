/*
 * Hosts a MediaShareView for shared audio or video inside the fragment's layout, and acts as the
 * view half of a presenter pair. onCreateView builds the views, starts the presenter and prepares
 * a loading dialog, so setPresenter must be called before the view is created. The presenter then
 * drives visibility, audio or video mode, the pause overlay and the loading dialog through the
 * interface methods. Taps on the root view are detected here and passed to the presenter, and
 * destroying the view stops it.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IMediaShareContract;
import com.drabefen.manager.share.BaseShareBean;
import com.drabefen.manager.share.MediaShareView;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.util.List;

public class MediaShareFragment extends BaseFragment implements IMediaShareContract.IMediaShareView, View.OnTouchListener {

    MediaShareView surfaceView;

    RelativeLayout mediaShareLayout;
    ImageView pauseImageView;

    ImageView defaultBackgroundImageView;

    private ProgressDialog loadingDialog;

    int startX = 0;
    int startY = 0;

    IMediaShareContract.IMediaSharePresenter mediaSharePresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews runs before initValues so the surface view and image views exist when
        // presenter.start() can call back into them.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        initValues();
        initListeners();
        return view;
    }

    @Override
    public void setPresenter(IMediaShareContract.IMediaSharePresenter mediaSharePresenter) {
        this.mediaSharePresenter = mediaSharePresenter;
    }

    @Override
    protected void initViews(View view) {
        mediaShareLayout = (RelativeLayout) view.findViewById(R.id.media_share_layout);

        pauseImageView = (ImageView) view.findViewById(R.id.pause_image_view);

        defaultBackgroundImageView = (ImageView) view.findViewById(R.id.default_background_image_view);

        // It receives the same two drawables that setIsAudio puts on the background image.
        surfaceView = new MediaShareView(getContext(), R.drawable.default_audio, R.drawable.default_media);

        //surfaceView放入屏幕中播放
        RelativeLayout rootView = (RelativeLayout) view.findViewById(R.id.media_share_layout);
        // addView appends the surface view after the layout's existing children, so it is drawn
        // above them.
        rootView.addView(surfaceView);
        //设置屏幕
        ViewGroup.LayoutParams para = surfaceView.getLayoutParams();
        para.width = ViewGroup.LayoutParams.MATCH_PARENT;
        para.height = ViewGroup.LayoutParams.MATCH_PARENT;
        surfaceView.setLayoutParams(para);

        // It stays hidden until the presenter or onHiddenChanged finds media to show.
        surfaceView.setVisibility(View.GONE);

        view.setOnTouchListener(this);
    }

    @Override
    protected void initValues() {
        // This needs setPresenter to have been called first, or mediaSharePresenter is null here.
        mediaSharePresenter.start();

        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage(getString(R.string.waiting));
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_media, null);
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        // onHiddenChanged can arrive before onCreateView has built the surface view.
        if (surfaceView == null) {
            return;
        }

        if (isHidden) {
            surfaceView.setVisibility(View.GONE);
        } else {
            // The view is shown again only if at least one media share is still listed; a null or
            // empty list leaves it hidden.
            List<BaseShareBean> shareLists = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
            if (shareLists != null && shareLists.size() > 0) {
                surfaceView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置音视频控件是否可见
     */
    @Override
    public void setSurfaceViewVisible(int visible) {
        if (surfaceView == null) {
            return;
        }

        surfaceView.setVisibility(visible);
    }

    @Override
    public MediaShareView getSurfaceView() {
        return surfaceView;
    }

    @Override
    public void showLoadingDialog() {
        loadingDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        loadingDialog.dismiss();
    }

    @Override
    public void setIsAudio(boolean isAudio) {
        surfaceView.setIsAudio(isAudio);
        if (isAudio) {
            defaultBackgroundImageView.setImageResource(R.drawable.default_audio);
        } else {
            defaultBackgroundImageView.setImageResource(R.drawable.default_media);
        }
    }

    @Override
    public void setPauseState(boolean isPause) {
        if (pauseImageView == null) {
            return;
        }
        if (isPause) {
            // The surface view was added above the pause icon in initViews, so the icon is raised
            // to the front or it would be covered.
            mediaShareLayout.bringChildToFront(pauseImageView);
            pauseImageView.setVisibility(View.VISIBLE);
        } else {
            pauseImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mediaSharePresenter.onStop();
        if(surfaceView != null) {
            surfaceView.setOnTouchListener(null);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking strips the pointer index bits, so multi-touch down and up events still match
        // these cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            //触碰事件
            case MotionEvent.ACTION_DOWN:
                startX = (int) event.getX();
                startY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                //如果轻触动作的话
                float xOffset = Math.abs(startX - event.getX());
                float yOffset = Math.abs(startY - event.getY());
                float EPIS = 12.0F;
                if (xOffset < EPIS && yOffset < EPIS) {
                    mediaSharePresenter.onClick();
                }
                break;
            default:
                break;
        }

        // Every event is consumed, including ACTION_DOWN, which is what lets this listener receive
        // the later ACTION_UP.
        return true;
    }
}
