/*
 * Pairs the presenter of the in-meeting menu with its view. The presenter handles lifecycle,
 * visibility, the main-speaker, share, meeting-info and back actions. The view switches the share
 * layout and the main speaker's none, wait or done state, and shows meeting info or a share link.
 */
package com.drabefen.fastmeetingcloud.contract;

/**
 * MVP contract of the in-meeting "more" menu (main speaker, share, meeting info).
 */
public interface IMoreContract {

    interface IMorePresenter {
        void start();

        void onStop();

        void onResume();

        void onMoreViewVisible(boolean visibility);

        void onMainSpeaker();

        void onShare();

        void onMeetingInfo();

        void onBack();
    }

    interface IMoreView {
        void setPresenter(IMorePresenter presenter);

        void setShareLayoutEnable(boolean enable);

        void setShareLayoutVisibility(boolean visibility);

        void setMainSpeakerLayoutVisibility(boolean visibility);

        void setMainSpeakerLayoutNone();

        void setMainSpeakerLayoutWait();

        void setMainSpeakerLayoutDone();

        void showMeetingInfo();

        void showShare(String attendUrl);
    }
}
