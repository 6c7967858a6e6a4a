package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.manager.share.WhiteBoard;

/**
 * MVP contract of the shared whiteboard.
 */
public interface IWhiteBoardContract {

    /**
     * Pairs a whiteboard presenter, which sets up the board model and handles taps, with a view
     * that swaps in a WhiteBoard, redraws it, sets its title and visibility, and shows a loading
     * dialog or toast.
     */
    interface IWhiteBoardPresenter {
        void start();

        void onStop();

        void initWhiteBoardModel();

        void onClick();
    }

    interface IWhiteBoardView {
        void setPresenter(IWhiteBoardPresenter presenter);

        boolean isHidden();

        void changeWhiteBoard(WhiteBoard whiteBoard);

        void refreshWhiteBoardView();

        void updateWhiteBoardTitle(String title);

        void setWhiteBoardLayoutVisible(int visible);

        void setObstacleNeedShow(boolean needShow);

        void showLoadingDialog();

        void dismissLoadingDialog();

        void showToast(String content);
    }
}
