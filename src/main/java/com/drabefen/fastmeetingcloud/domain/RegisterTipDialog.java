/*
 * Shows a dialog that invites the user to register and highlights one phrase of its message in a
 * blue text colour. The layout is inflated in onCreate, then the views are looked up, and only
 * after that is the click listener set and the text styled. Tapping the continue button closes the
 * dialog and opens the registration screen from the owning activity, with a custom transition.
 */
package com.drabefen.fastmeetingcloud.domain;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.RegisterActivity;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.LogUtil;

public class RegisterTipDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "RegisterTipDialog";

    /**
     * The activity is kept so that strings and colours can be read and the registration screen
     * started from it.
     */
    private Activity activity;

    private TextView tvContent;
    private Button btnRegister;

    public RegisterTipDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById returns nothing until the
        // content view exists.
        setContentView(R.layout.dialog_register_tip);

        initView();
        // Runs after initView because it uses the button and text view that initView found.
        initData();
    }

    private void initView() {
        btnRegister = (Button) findViewById(R.id.btn_register_continue);
        tvContent = (TextView) findViewById(R.id.tv_content);
    }

    private void initData() {
        btnRegister.setOnClickListener(this);
        setContentText();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register_continue:
                // The dialog is dismissed first, so it is not left on top when the registration
                // activity opens.
                dismiss();
                startRegisterActivity();
                break;
        }
    }

    /**
     * 注册提示内容
     */
    private void setContentText() {
        try {
            String content = activity.getString(R.string.registerDialogContent);
            // Falls back to the application context when the activity gives back an empty string.
            if (TextUtils.isEmpty(content))
                content = HstApplication.getContext().getString(R.string.registerDialogContent);
            String objStr = activity.getString(R.string.useMeetingNumber);
            // Only the first occurrence is highlighted; if the phrase is missing, start is -1,
            // setSpan throws, and the catch below logs it, leaving the text view without this
            // content.
            int start = content.indexOf(objStr);
            // For example, if the phrase starts at index 10 and is 6 characters long, the span
            // covers characters 10 to 15, because the end index is exclusive.
            int end = start + objStr.length();
            final SpannableString spannableString = new SpannableString(content);
            int color = activity.getResources().getColor(R.color.textColorBlueLight);
            // With exclusive-exclusive bounds, text inserted later at either edge of the span does
            // not take the colour.
            spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContent.setText(spannableString);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * 启动注册界面
     */
    private void startRegisterActivity() {
        Intent intent = new Intent(activity, RegisterActivity.class);
        activity.startActivity(intent);
        // The transition is applied right after startActivity, so it animates this switch of
        // screens.
        activity.overridePendingTransition(R.anim.activity_translate6,
                R.anim.activity_translate5);

    }
}
