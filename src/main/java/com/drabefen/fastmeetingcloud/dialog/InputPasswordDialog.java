/*
 * Collects a room password in a dialog and hands it to a caller-supplied ButtonCallback. The views
 * are looked up when the dialog is first created. The input length is capped according to whether
 * ServerManager reports the current server as the FM server. After each edit, the OK button is
 * enabled only when the field holds text, and any error set through setError is cleared. The
 * cancel button, the OK button and the back key all close the dialog before notifying the
 * callback; cancel and back report cancelOnClick.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.LogUtil;

public class InputPasswordDialog extends Dialog implements TextWatcher {

    private static final String TAG = "InputPasswordDialog";
    private TextInputLayout tilPassword;
    private TextInputEditText edtTxtPassword;
    private Button banCancel;
    private Button btnOK;
    /**
     * Stays null until addButtonCallback is called, and every use checks for null, so the buttons
     * still close the dialog when no callback is set.
     */
    private ButtonCallback buttonCallback;

    public InputPasswordDialog(Activity context) {
        super(context);
    }

    public InputPasswordDialog(Activity context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_room_password);
        initView();
        initData();
    }

    private void initView() {
        tilPassword = (TextInputLayout) findViewById(R.id.til_room_password);
        edtTxtPassword = (TextInputEditText) findViewById(R.id.edtTxt_room_password);
        banCancel = (Button) findViewById(R.id.btn_cancle);
        btnOK = (Button) findViewById(R.id.btn_ok);

        //不同服务器密码长度不同
        if (ServerManager.getInstance().isCurFMServer()) {
            // LengthFilter drops characters past the limit, whether typed or pasted, so the FM
            // server allows 16 characters and any other server allows 64.
            edtTxtPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        } else {
            edtTxtPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});
        }
    }

    private void initData() {
        setCanceledOnTouchOutside(false);
        banCancel.setOnClickListener(buttonClickListener);
        btnOK.setOnClickListener(buttonClickListener);
        edtTxtPassword.addTextChangedListener(this);
    }

    /**
     * One listener serves both buttons and tells them apart by view id. In both branches dismiss
     * runs first, so the callback always sees a closed dialog. The password is still read from the
     * field after dismissal.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_cancle) {
                dismiss();
                if (buttonCallback != null) {
                    buttonCallback.cancelOnClick();
                }
            } else if (id == R.id.btn_ok) {
                dismiss();
                if (buttonCallback != null) {
                    String password = edtTxtPassword.getText().toString();
                    buttonCallback.okOnClick(password);
                }
            }
        }
    };

    /**
     * Holds a single callback; a later call replaces the earlier one.
     */
    public void addButtonCallback(ButtonCallback buttonCallback) {
        this.buttonCallback = buttonCallback;
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        LogUtil.i(TAG, "beforeTextChanged() length=" + charSequence.length());
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        LogUtil.i(TAG, "onTextChanged() length=" + charSequence.length());
    }

    @Override
    public void afterTextChanged(Editable editable) {
        LogUtil.i(TAG, "afterTextChanged() length=" + editable.length());
        // The current length of the field decides the OK state: typing "a" gives 1 and enables OK,
        // while deleting back to empty gives 0 and disables it.
        int length = edtTxtPassword.length();
        if (length >= 1) {
            btnOK.setEnabled(true);
        } else {
            btnOK.setEnabled(false);
        }

        // Clears a rejection message as soon as the user edits the password.
        tilPassword.setError(null);
    }

    /**
     * The message stays under the field until the next edit clears it in afterTextChanged.
     */
    public void setError(String error) {
        tilPassword.setError(error);
    }

    public interface ButtonCallback {
        void okOnClick(String password);

        void cancelOnClick();
    }

    @Override
    public void onBackPressed() {
        // The superclass cancels and closes the dialog; the callback then gets the same
        // cancelOnClick as the cancel button.
        super.onBackPressed();
        if (buttonCallback != null) {
            buttonCallback.cancelOnClick();
        }
    }
}
