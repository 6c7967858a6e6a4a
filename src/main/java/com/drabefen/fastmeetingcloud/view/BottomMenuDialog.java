package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.drabefen.fastmeetingcloud.R;

public abstract class BottomMenuDialog extends RemovableDialog {
    public BottomMenuDialog(Context context) {
        super(context);
    }

    public void updateLayoutByOrientation(boolean isPortrait) {
        Window window = getWindow();
        if (window == null) {
            return;
        }

        int width = WindowManager.LayoutParams.MATCH_PARENT;
        if (!isPortrait) {
            width = getContext().getResources().getDimensionPixelOffset(R.dimen.menu_width);
        }

        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setLayout(width, height);
    }

    public void show(boolean isPortrait) {
        updateLayoutByOrientation(isPortrait);
        show();
    }
}
