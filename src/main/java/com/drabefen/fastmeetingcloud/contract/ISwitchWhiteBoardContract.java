/*
 * Pairs a switcher presenter, which closes or selects a whiteboard by id or selects a share
 * source, with a view that refreshes its list or one whiteboard and marks audio.
 */
package com.drabefen.fastmeetingcloud.contract;

/**
 * MVP contract of the share switcher (whiteboards, screen share, media share, screen send).
 */
public interface ISwitchWhiteBoardContract {

    interface ISwitchWhiteBoardPresenter {
        void start();

        void onStop();

        void closeWhiteBoard(long wbId);

        void selectWhiteBoard(long wbId);

        void selectShareScreen();

        void selectMediaShare();

        void selectSendShareScreen();
    }

    interface ISwitchWhiteBoardView {
        void setPresenter(ISwitchWhiteBoardPresenter presenter);

        boolean isHidden();

        void setIsAudio(boolean isAudio);

        void updateAdapterData();

        void refreshWhiteBoard(long wbId);
    }
}
