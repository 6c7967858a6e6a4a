/*
 * Builds a dialog with no title bar from four string resources. The constructor sets the layout,
 * then finds the views, fills their texts and wires clicks, in that order. Both buttons go to
 * onClick, which passes this dialog to the IOnClickListener. The dialog never dismisses itself, so
 * the listener must do it, and clicks before a listener is set are ignored.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

/**
 * Dialog with a title, a message and two buttons; the clicks go to an IOnClickListener,
 * which decides whether the dialog is dismissed.
 */
public class DoubleButtonDialog extends BaseDialog implements View.OnClickListener {

    private TextView titleTextView;
    private TextView msgTextView;
    private Button leftButton;
    private Button rightButton;

    private final int titleResId;
    private final int msgResId;
    private final int leftTextResId;
    private final int rightTextResId;

    /**
     * Optional; with no listener set, button clicks do nothing and the dialog stays open.
     */
    private IOnClickListener onClickListener;

    /**
     * @param titleResId     title text
     * @param msgResId       message text
     * @param leftTextResId  text of the left button
     * @param rightTextResId text of the right button
     */
    public DoubleButtonDialog(Context context, int titleResId, int msgResId, int leftTextResId, int rightTextResId) {
        super(context);
        this.titleResId = titleResId;
        this.msgResId = msgResId;
        this.leftTextResId = leftTextResId;
        this.rightTextResId = rightTextResId;

        // requestWindowFeature must come before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_double_button);
        // Order matters: initValues and initListener use the views found here.
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        titleTextView = (TextView) findViewById(R.id.title_textview);
        msgTextView = (TextView) findViewById(R.id.msg_textview);
        leftButton = (Button) findViewById(R.id.left_button);
        rightButton = (Button) findViewById(R.id.right_button);
    }

    @Override
    protected void initValues() {
        // Each id must be a valid string resource; setText(int) throws Resources.NotFoundException
        // otherwise.
        titleTextView.setText(titleResId);
        msgTextView.setText(msgResId);
        leftButton.setText(leftTextResId);
        rightButton.setText(rightTextResId);
    }

    @Override
    protected void initListener() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    public void setOnClickListener(IOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View view) {
        if (onClickListener == null) {
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.left_button) {
            // Passes this dialog so the listener can dismiss it.
            onClickListener.leftButtonClick(this);
        } else if (viewId == R.id.right_button) {
            onClickListener.rightButtonClick(this);
        }
    }

    /**
     * Button clicks of the dialog.
     */
    public interface IOnClickListener {
        /**
         * Called on the main thread from the button click; the dialog stays shown unless the
         * listener dismisses it.
         */
        void leftButtonClick(Dialog dialog);

        void rightButtonClick(Dialog dialog);
    }
}
