/*
 * Hosts the shared-screen display: an externally supplied SurfaceView is placed in the share
 * layout, and lifecycle, visibility and tap events are forwarded to the presenter. The presenter
 * must be injected through setPresenter before the view is created, because view setup calls its
 * start method. The surface view reference is held only between setSurfaceView and onDestroyView,
 * so methods that touch it check for null first. A tap on the view counts as a screen click only
 * when the finger moves less than 12 pixels on each axis.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IShareScreenContract;
import com.drabefen.fastmeetingcloud.util.ToastUtils;

public class ShareScreenFragment extends BaseFragment implements
        IShareScreenContract.IShareScreenView, View.OnTouchListener {
    private IShareScreenContract.IShareScreenPresenter shareScreenPresenter;

    RelativeLayout shareScreenLayout;

    ImageView defaultBackgroundImageView;

    private ProgressDialog loadingDialog;

    private SurfaceView surfaceView;

    private int startX;
    private int startY;

    public ShareScreenFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up on the returned root first, so the presenter started in initValues
        // can already call back into them.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        initValues();
        initListeners();

        return view;
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.fragment_share,null);
    }

    @Override
    protected void initViews(View view) {
        shareScreenLayout = view.findViewById(R.id.share_screen_layout);
        defaultBackgroundImageView = view.findViewById(R.id.default_background_image_view);
        // Touches on the whole root view go to onTouch, which decides whether they form a click.
        view.setOnTouchListener(this);
    }

    @Override
    protected void initValues() {
        shareScreenPresenter.start();
        // The loading dialog is created here, so showLoadingDialog and dismissLoadingDialog need
        // the view to have been created first.
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage(getString(R.string.waiting));
    }

    @Override
    protected void initListeners() {

    }


    @Override
    public void setPresenter(IShareScreenContract.IShareScreenPresenter presenter) {
        shareScreenPresenter = presenter;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The surface is hidden together with the fragment, then the presenter is told of the
        // change.
        if (surfaceView != null) {
            if(hidden){

                surfaceView.setVisibility(View.GONE);
            } else {
                surfaceView.setVisibility(View.VISIBLE);
            }
        }
        shareScreenPresenter.onHiddenChanged(hidden);
    }

    public void showLoadingDialog() {
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        loadingDialog.dismiss();
    }

    public void updateWhiteBoardTitle(String title) {

    }

    public void setSurfaceView(SurfaceView surfaceView) {
        // If the view is already in the share layout, it is removed and added again so the add
        // below does not fail on an existing parent.
        if (shareScreenLayout == surfaceView.getParent()) {
            shareScreenLayout.removeView(surfaceView);
        } else if (surfaceView.getParent() != null) {
            // A view that belongs to another parent is ignored, and the stored reference stays as
            // it was.
            return;
        }

        this.surfaceView = surfaceView;
        shareScreenLayout.addView(surfaceView);
    }

    public void setSurfaceViewVisibility(int visibility) {
        // Nothing is done before a surface has been set or after the view is destroyed.
        if (surfaceView == null) {
            return;
        }
        surfaceView.setVisibility(visibility);
    }

    public void setVirtualUserVncDefaultView() {
        setSurfaceViewVisibility(View.GONE);
        ToastUtils.longToast(R.string.do_not_accept_pc_virtual_vnc);
    }

    public void onResume() {
        super.onResume();
        shareScreenPresenter.onResume();
    }

    @Override
    public void onPause() {
        shareScreenPresenter.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is stopped and the surface reference cleared, so later visibility calls do
        // nothing.
        shareScreenPresenter.onStop();
        surfaceView = null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction() & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                startX = (int)event.getX();
                startY = (int)event.getY();
                break;

            case MotionEvent.ACTION_UP:
                // For example, down at (100,100) and up at (110,95) gives differences of 10 and 5,
                // which is a click; up at (115,100) gives 15, which is not.
                if (Math.abs(startX - event.getX()) < 12 && Math.abs(startY - event.getY()) < 12)
                    shareScreenPresenter.onScreenClick();
                break;
            default:
                break;
        }
        // Returning true consumes ACTION_DOWN, which is needed for the matching ACTION_UP to reach
        // this listener.
        return true;
    }
}
