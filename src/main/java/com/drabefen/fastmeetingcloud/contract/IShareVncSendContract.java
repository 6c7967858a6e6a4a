/*
 * Pairs a screen-sending presenter, which handles clicks and the result of a started activity,
 * with a view that starts activities for it.
 */
package com.drabefen.fastmeetingcloud.contract;

import android.content.Intent;
import android.view.View;

/**
 * MVP contract of sending the local screen.
 */
public interface IShareVncSendContract {

    interface IShareVncSendPresenter {
        void start();

        void onStop();

        void onClick(View view);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface IShareVncSendView {
        void setPresenter(IShareVncSendPresenter presenter);

        void startActivity(Intent intent);
    }
}
