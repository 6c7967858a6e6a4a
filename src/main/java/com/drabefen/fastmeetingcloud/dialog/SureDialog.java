package com.drabefen.fastmeetingcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;

/**
 * Confirmation dialog: a message and an OK button, plus a cancel button that is hidden until
 * setCancelBtnVisibility(View.VISIBLE). Both buttons close the dialog; OK is reported to the
 * ClickListener.
 */
public class SureDialog extends Dialog implements View.OnClickListener {

    private TextView msgTextView;
    private Button btnCancel;
    private Button btnSure;

    private ClickListener clickListener;

    public SureDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_sure);
        initView();
        initData();
    }

    private void initView() {
        msgTextView = (TextView) findViewById(R.id.msg_textview);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnSure = (Button) findViewById(R.id.btn_sure);
    }

    private void initData() {
        btnCancel.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    public void setMessage(String message) {
        msgTextView.setText(message);
    }

    /**
     * @param visibility View.VISIBLE / View.GONE
     */
    public void setCancelBtnVisibility(int visibility) {
        btnCancel.setVisibility(visibility);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (view.getId() == R.id.btn_sure && clickListener != null) {
            clickListener.sure(this);
        }
    }

    /**
     * Called when the user confirms with OK.
     */
    public interface ClickListener {
        void sure(SureDialog dialog);
    }
}
