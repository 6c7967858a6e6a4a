package com.drabefen.fastmeetingcloud.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.drabefen.fastmeetingcloud.R;

/**
 * Base of the white page dialogs that cover the screen below the status bar (About, Setting,
 * meeting info, user search). Subclasses set their content view and then call initViews(),
 * initValues() and initListener().
 */
public abstract class FullScreenWithStatusBarDialog extends Dialog {

    protected Context context;

    /**
     * @param fullScreen true (portrait screen): the dialog fills the screen; false (landscape
     *                   screen): it is a full-height panel of menu width at the right edge
     */
    public FullScreenWithStatusBarDialog(Context context, boolean fullScreen) {
        this(context, R.style.dialog_screen_with_status_bar_color_accent_white_style);
        if (!fullScreen) {
            Window window = getWindow();
            window.setGravity(Gravity.RIGHT | Gravity.TOP);
            window.setLayout(context.getResources().getDimensionPixelOffset(R.dimen.menu_width),
                    WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    public FullScreenWithStatusBarDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Finds the views of the content view.
     */
    protected abstract void initViews();

    /**
     * Fills the views with their initial values.
     */
    protected abstract void initValues();

    /**
     * Registers the listeners of the views.
     */
    protected abstract void initListener();
}
