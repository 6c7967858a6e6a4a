/*
 * Pairs a screen-share presenter, driven by lifecycle, hidden changes and taps, with a view that
 * holds and shows the render SurfaceView, a default view and a loading dialog.
 */
package com.drabefen.fastmeetingcloud.contract;

import android.view.SurfaceView;

/**
 * MVP contract of the received screen share.
 */
public interface IShareScreenContract {

    interface IShareScreenPresenter {
        void start();

        void onStop();

        void onResume();

        void onPause();

        void onHiddenChanged(boolean hidden);

        void onScreenClick();
    }

    interface IShareScreenView {
        void setPresenter(IShareScreenPresenter presenter);

        void setSurfaceView(SurfaceView surfaceView);

        void setSurfaceViewVisibility(int visibility);

        void setVirtualUserVncDefaultView();

        void showLoadingDialog();

        void dismissLoadingDialog();
    }
}
