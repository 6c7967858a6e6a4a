/*
 * Builds single-button dialogs whose message comes from a string resource id. The middle variant
 * fixes the layout and hands off to the general builder.
 */
package com.drabefen.fastmeetingcloud.model;

import android.content.Context;

import com.drabefen.fastmeetingcloud.view.SingleButtonDialog;
import com.drabefen.fastmeetingcloud.view.StandardDialog;

/**
 * Hst Dialog 创建 工厂
 */

public class DialogFactory {


    public static SingleButtonDialog createSingleButtonDialog(Context context, int msgResId, StandardDialog.DialogLayout dialogLayout) {
        SingleButtonDialog singleButtonDialog = new SingleButtonDialog(context, dialogLayout);
        singleButtonDialog.setMsgText(msgResId);
        return singleButtonDialog;
    }

    public static SingleButtonDialog createMiddleSingleButtonDialog(Context context, int msgResId) {
        // This is the same as the general builder with the layout preset to MIDDLE_134_HEIGHT.
        return createSingleButtonDialog(context, msgResId, StandardDialog.DialogLayout.MIDDLE_134_HEIGHT);
    }
}
