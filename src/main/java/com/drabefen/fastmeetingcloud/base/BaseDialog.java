package com.drabefen.fastmeetingcloud.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Base of the app's dialogs: keeps the context it was created with; subclasses set their content
 * view and then call initViews(), initValues() and initListener().
 */
public abstract class BaseDialog extends Dialog {
    protected Context context;

    public BaseDialog(Context context) {
        super(context);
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

    /**
     * Whether the activity this dialog belongs to is still alive (not finishing or destroyed),
     * so that the dialog may still be updated.
     */
    public boolean isAttachedActivityRunning() {
        Context ctx = context;
        while (ctx instanceof ContextWrapper && !(ctx instanceof Activity)) {
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        if (!(ctx instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) ctx;
        return !activity.isFinishing() && !activity.isDestroyed();
    }
}
