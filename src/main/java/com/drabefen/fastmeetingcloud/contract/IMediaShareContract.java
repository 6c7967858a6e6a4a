/*
 * Pairs a media-share presenter, which handles clicks and a finished load for a user and render
 * id, with a view that shows the surface and loading dialog and the audio and pause states.
 */
package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.manager.share.MediaShareView;

/**
 * MVP contract of the received media (audio/video file) share.
 */
public interface IMediaShareContract {

    interface IMediaSharePresenter {
        void start();

        void onStop();

        void onClick();

        void notifyLoadingFinishByUserID(long userId, long rdpRendId);
    }

    interface IMediaShareView {
        void setPresenter(IMediaSharePresenter presenter);

        MediaShareView getSurfaceView();

        void setSurfaceViewVisible(int visible);

        void showLoadingDialog();

        void dismissLoadingDialog();

        void setIsAudio(boolean isAudio);

        void setPauseState(boolean isPause);
    }
}
