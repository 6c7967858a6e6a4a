package com.drabefen.fastmeetingcloud.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

/**
 * Base of the app's popup windows: subclasses set their content view and then call
 * initViews(...), initValues(...) and initListeners(...) with whatever arguments they need.
 */
public abstract class BasePopWindow extends PopupWindow {

    /**
     * Finds the views of the content view.
     */
    protected abstract void initViews(Object... args);

    /**
     * Sets the initial values.
     */
    protected abstract void initValues(Object... args);

    /**
     * Registers the listeners of the views.
     */
    protected abstract void initListeners(Object... args);

    /**
     * Sizes the window and makes it focusable and dismissible by a touch outside it.
     *
     * @param width          window width in px or a ViewGroup.LayoutParams constant
     * @param height         window height in px or a ViewGroup.LayoutParams constant
     * @param animationStyle animation style resource of the window, 0 for none
     */
    protected void initWindow(int width, int height, int animationStyle) {
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(animationStyle);
    }
}
