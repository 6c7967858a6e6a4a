/*
 * Shows a confirmation screen after an account binding, rewriting its tip to name the bound login
 * type and logging a load event. onCreate sets the layout, registers the screen with
 * HstActivityManager, then looks up views before initData wires them. The single button opens
 * RoomListActivity with a custom transition and closes this screen.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.LoginResponse;
import com.drabefen.fastmeetingcloud.manager.HstActivityManager;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.wbtech.ums.UmsAgent;

public class BindingSuccessActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvTip;
    private Button btnIKnow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setScreenOrientation(this, R.layout.activity_binding_success);
        HstActivityManager.getInstance().addActivity(this);

        // initView must run before initData, which dereferences both views it looks up.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the addActivity call in onCreate.
        HstActivityManager.getInstance().finishActivity(this);
    }

    private void initView() {
        tvTip = (TextView)findViewById(R.id.tv_tip);
        btnIKnow = (Button)findViewById(R.id.btn_i_know);
    }

    private void initData() {
        btnIKnow.setOnClickListener(this);
        replaceXXX();

        UmsAgent.onEvent(this, "bind_ok_load");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_i_know:
                clickIKnow();
                break;
        }
    }

    private void clickIKnow() {
        Intent intent = new Intent(this, RoomListActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        // Finishing here means pressing Back in the room list does not return to this
        // confirmation.
        finish();
    }

    // Replaces the "xxx" placeholder in the tip with the name of the bound account type
    private void replaceXXX() {
        LoginResponse bindingLoginResponse = GlobalData.getBindingLoginResponse();
        // With no binding response or type, the tip is left as laid out, placeholder included.
        if (bindingLoginResponse == null || bindingLoginResponse.getType() == null) {
            return;
        }

        // A type matching none of the four branches leaves this empty, so the placeholder is
        // simply deleted.
        String keyWord = "";
        if (bindingLoginResponse.getType() == LoginResponse.LoginType.QQ) {
            keyWord = getString(R.string.qq);
        } else if (bindingLoginResponse.getType() == LoginResponse.LoginType.WeChat) {
            keyWord = getString(R.string.wechat);
        } else if (bindingLoginResponse.getType() == LoginResponse.LoginType.EMail) {
            keyWord = getString(R.string.email);
        } else if (bindingLoginResponse.getType() == LoginResponse.LoginType.Phone) {
            keyWord = getString(R.string.phone);
        }

        String text = tvTip.getText().toString();
        // Every "xxx" occurrence is replaced, case-sensitively; for a Phone binding, "Bound to
        // xxx" becomes "Bound to " followed by the phone string.
        text = text.replace("xxx", keyWord);
        tvTip.setText(text);
    }
}
