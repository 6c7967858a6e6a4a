/*
 * StandardDialog variant, built with the flag true, that labels its OK button with R.string.sure
 * and closes on a right-button tap.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;

public class SingleButtonDialog extends StandardDialog {

    public SingleButtonDialog(Context context, DialogLayout dialogLayout) {
        super(context, dialogLayout, true);

    }

    @Override
    protected void initViews() {
        super.initViews();
        setOkButtonText(R.string.sure);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Registered after the base listeners. On a right-button click it only dismisses the
        // dialog.
        setButtonClickListener(new SimpleButtonClickListener() {
            @Override
            public void onRightButtonClick(View v) {
                dismiss();
            }
        });
    }

}
