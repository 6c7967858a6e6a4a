/*
 * Shows a message with a left and a right button, built from one of several layout resources. Each
 * constructor inflates the layout, then finds the views, then attaches this dialog as the click
 * handler for both buttons. Button clicks are sent by view id to one replaceable
 * IButtonClickListener. A back press goes to an optional OnBackClickListener and falls back to the
 * default behaviour when none is set. The text and color setters take resource ids and resolve
 * them through the dialog's context.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

public class StandardDialog extends BaseDialog implements View.OnClickListener {

    public interface IButtonClickListener {
        void onLeftButtonClick(View view);

        void onRightButtonClick(View view);
    }

    public interface OnBackClickListener {
        void onBackClick(DialogInterface dialog);
    }

    /**
     * No-op adapter, so callers can override only the callback they need.
     */
    public static class SimpleButtonClickListener implements IButtonClickListener {

        @Override
        public void onLeftButtonClick(View view) { }

        @Override
        public void onRightButtonClick(View view) { }
    }

    /**
     * Each constant supplies the layout resource that the two-argument constructor inflates.
     */
    public enum DialogLayout {
        SMALL_113_HEIGHT {
            @Override
            int getLayoutResId() {
                return R.layout.dialog_standard_small_113_height;
            }
        },
        MIDDLE_134_HEIGHT {
            @Override
            int getLayoutResId() {
                return R.layout.dialog_standard_middle_134_height;
            }
        },
        LARGE_158_HEIGHT {
            @Override
            int getLayoutResId() {
                return R.layout.dialog_standard_large_158_height;
            }
        },
        // 对话框宽度匹配父布局的宽度
        LARGE_151_HEIGHT_MATCH_PARENT_WIDTH {
            @Override
            int getLayoutResId() {
                return R.layout.dialog_standard_middle_134_height_match_parent_width;
            }
        };

        abstract int getLayoutResId();
    }

    protected Button leftButton;

    protected Button rightButton;

    TextView msgTextView;

    protected IButtonClickListener listener;

    protected OnBackClickListener backClickListener;

    /**
     * The order matters: findViewById only works after setContentView, and initListener would fail
     * on null buttons if it ran before initViews. The layout must therefore contain msg_textview,
     * left_button and right_button.
     */
    public StandardDialog(Context context, int layoutResID) {
        super(context);
        setContentView(layoutResID);
        initViews();
        initValues();
        initListener();
    }

    public StandardDialog(Context context, DialogLayout dialogLayout) {
        this(context, dialogLayout.getLayoutResId());
    }


    /**
     * GONE removes the left button from the layout, not just from view. Its click listener stays
     * attached.
     */
    public StandardDialog(Context context, DialogLayout dialogLayout, boolean hideLeftButton) {
        this(context, dialogLayout);
        if (hideLeftButton) {
            leftButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        msgTextView = (TextView) findViewById(R.id.msg_textview);
        leftButton = (Button) findViewById(R.id.left_button);
        rightButton = (Button) findViewById(R.id.right_button);
    }

    @Override
    protected void initValues() {
        context = getContext();
    }

    @Override
    protected void initListener() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * Ids other than the two buttons are ignored. This method never dismisses the dialog itself.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.left_button) {
            if (listener != null) {
                listener.onLeftButtonClick(view);
            }
        } else if (viewId == R.id.right_button) {
            if (listener != null) {
                listener.onRightButtonClick(view);
            }
        }
    }

    /**
     * When a back listener is set, the default handling is skipped, so the dialog stays open
     * unless the listener closes it.
     */
    @Override
    public void onBackPressed() {
        if (backClickListener != null) {
            backClickListener.onBackClick(StandardDialog.this);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Replaces any earlier listener; passing null makes button clicks do nothing.
     */
    public void setButtonClickListener(IButtonClickListener clickListener) {
        listener = clickListener;
    }

    public void setOnBackClickListener(OnBackClickListener clickListener) {
        backClickListener = clickListener;
    }

    /**
     * colorId is a color resource id, not a packed color value.
     */
    public void setCancelButtonTextColor(int colorId) {
        leftButton.setTextColor(getContext().getResources().getColor(colorId));
    }

    public void setOkButtonTextColor(int colorId) {
        rightButton.setTextColor(getContext().getResources().getColor(colorId));
    }

    public void setCancelButtonText(int messageId) {
        setViewText(leftButton, messageId);
    }

    public void setOkButtonText(int messageId) {
        setViewText(rightButton, messageId);
    }

    /**
     * Returns this so calls can be chained, unlike the other text setters.
     */
    public StandardDialog setMsgText(int messageId) {
        setViewText(msgTextView, messageId);
        return this;
    }

    /**
     * messageId must be a string resource; getString throws Resources.NotFoundException for an
     * unknown id.
     */
    private void setViewText(TextView v, int messageId) {
        v.setText(getContext().getResources().getString(messageId));
    }


}
