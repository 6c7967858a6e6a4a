/*
 * Moves a dialog's window by writing x/y offsets into its window layout parameters, after setting
 * its gravity to top-start. Both show paths end in updatePosition(int, int). show(View) shows the
 * dialog first and aligns it on the decor view's first global layout, because the centering math
 * needs the decor view's width and height. show(int, int) can set the offsets before showing,
 * since fixed offsets need no measurement.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;

/**
 * RemovableDialog:
 * RemovableDialog是一个抽象类，通过对Dialog Window 的位置（rect）改变，更新Dialog 位置.
 */
public abstract class RemovableDialog extends BaseDialog {
    private static final String TAG = "RemovableDialog";

    public RemovableDialog(Context context) {
        super(context);
    }

    /**
     * 将窗口移动到 targetView 上方，并与其水平居中对齐
     */
    public void updatePosition(View targetView) {
        if (targetView == null) {
            return;
        }
        Window window = getWindow();
        if (window == null) {
            return;
        }
        int[] locationInScreen = new int[2];
        targetView.getLocationOnScreen(locationInScreen);
        LogUtil.i(TAG, "locationInScreen[0] = " + locationInScreen[0] + ", locationInScreen[1] = " + locationInScreen[1]);
        // 水平方向的偏移
        int xposOffset = locationInScreen[0] + targetView.getWidth() / 2 - window.getDecorView().getWidth() / 2;
        // 垂直方向的偏移
        int yposOffset = locationInScreen[1] - window.getDecorView().getHeight() - ScreenUtils.getStatusBarHeight();

        // Example: a target at screen x=100 with width 200 and a 300-wide decor view gives x = 100
        // + 100 - 150 = 50, centering the dialog on the target. y puts the dialog's bottom edge at
        // the target's top, less the status bar height.
        updatePosition(xposOffset, yposOffset);
    }

    /**
     * 以左上角为基准，将窗口移动到指定的偏移位置
     *
     * @param xposOffset 水平的偏移量
     * @param yposOffset 垂直的偏移量
     */
    public void updatePosition(int xposOffset, int yposOffset) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // Top-start gravity makes layoutParams.x and y offsets from the top-left corner, so they
        // line up with the screen coordinates from getLocationOnScreen.
        window.setGravity(Gravity.TOP | Gravity.START);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = xposOffset;
        layoutParams.y = yposOffset;
        window.setAttributes(layoutParams);
    }

    /**
     * 展示窗口，布局完成后对齐到目标view
     * @param targetView 目标view
     */
    public void show(View targetView) {
        show();
        updatePosAfterLayout(targetView);
    }

    public void show(int xOffset, int yOffset) {
        updatePosition(xOffset, yOffset);
        show();
    }

    private void updatePosAfterLayout(final View targetView) {
        final Window window = getWindow();
        if (window == null) {
            return;
        }
        window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener in its first callback makes the alignment run once; left
                // registered, every later layout pass would reposition the dialog again.
                window.getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // update position
                updatePosition(targetView);
            }
        });
    }
}
