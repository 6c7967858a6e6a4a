/*
 * Pairs a mark-whiteboard presenter, which exposes its WhiteBoard, with a view that refreshes that
 * board, reports whether it is hidden and stops drawing.
 */
package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.manager.share.WhiteBoard;

/**
 * MVP contract of the mark (annotation) whiteboard.
 */
public interface IMarkWhiteBoardContract {

    interface IMarkWhiteBoardPresenter {
        void start();

        void onStop();

        WhiteBoard getWhiteBoard();
    }

    interface IMarkWhiteBoardView {
        void setPresenter(IMarkWhiteBoardPresenter presenter);

        boolean isHidden();

        void refreshWhiteBoardView();

        void stopDraw(boolean sendToRemote);
    }
}
