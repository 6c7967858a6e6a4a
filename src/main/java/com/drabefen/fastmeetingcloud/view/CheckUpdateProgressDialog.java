package com.drabefen.fastmeetingcloud.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog shown while checking for a new version. It cannot be closed by the user:
 * the Back key is reported once to the OnBackPressedCallback (which cancels the check) and the
 * dialog is dismissed when the check reports its end.
 */
public class CheckUpdateProgressDialog extends ProgressDialog {

    private OnBackPressedCallback onBackPressedCallback;

    /**
     * true while the check is being cancelled: further Back presses are ignored
     */
    private boolean canceling = false;

    public CheckUpdateProgressDialog(Context context) {
        super(context);
        setIndeterminate(true);
        setCanceledOnTouchOutside(false);
    }

    public void setCanceling(boolean canceling) {
        this.canceling = canceling;
    }

    public void setOnBackPressedCallback(OnBackPressedCallback onBackPressedCallback) {
        this.onBackPressedCallback = onBackPressedCallback;
    }

    @Override
    public void show() {
        // every show starts a new check
        canceling = false;
        super.show();
    }

    @Override
    public void onBackPressed() {
        if (!canceling && onBackPressedCallback != null) {
            onBackPressedCallback.onBackPressed();
        }
    }

    /**
     * Back key pressed while the check is running.
     */
    public interface OnBackPressedCallback {
        void onBackPressed();
    }
}
