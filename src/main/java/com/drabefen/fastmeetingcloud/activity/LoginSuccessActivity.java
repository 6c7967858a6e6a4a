/*
 * Offers two ways out. Back (button or key) closes the screen with a slide-out animation. The bind
 * button logs an analytics event and replaces this screen with BindingActivity. Opening the screen
 * logs a load event, and the screen registers with HstActivityManager in onCreate and is handed
 * back to it in onDestroy.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.manager.HstActivityManager;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.UmsUtils;
import com.wbtech.ums.UmsAgent;

/**
 * QQ、微信登录成功但尚未绑定企业帐号：选择去绑定已有的企业帐号，或返回
 */
public class LoginSuccessActivity extends AppCompatActivity implements View.OnClickListener {

    private Button btnBack;
    private Button btnBindCompanyAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setScreenOrientation(this, R.layout.activity_login_success);
        // Pairs with the finishActivity call in onDestroy.
        HstActivityManager.getInstance().addActivity(this);

        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HstActivityManager.getInstance().finishActivity(this);
    }

    private void initView() {
        btnBack = (Button) findViewById(R.id.btn_back);
        btnBindCompanyAccount = (Button) findViewById(R.id.btn_bind_company_account);
    }

    private void initData() {
        btnBack.setOnClickListener(this);
        btnBindCompanyAccount.setOnClickListener(this);

        // Sent once per creation of the screen, so the load count follows the number of times the
        // screen is opened.
        UmsAgent.onEvent(this, UmsUtils.EVENT_BIND_CHOOSE_LOAD);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Clicks reach this method directly, with no repeat filter in between.
        if (id == R.id.btn_back) {
            finishSelf();
        } else if (id == R.id.btn_bind_company_account) {
            UmsAgent.onEvent(this, UmsUtils.EVENT_BIND_CHOOSE_BIND);
            startBindingActivity();
        }
    }

    /**
     * 去绑定企业帐号，BindingActivity 从 GlobalData 取第三方登录的应答
     */
    private void startBindingActivity() {
        Intent intent = new Intent(this, BindingActivity.class);
        // finish() after startActivity removes this screen from the back stack, so Back from
        // BindingActivity does not return here.
        startActivity(intent);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        finish();
    }

    private void finishSelf() {
        finish();
        // Must follow finish() so that this pair replaces the default closing transition.
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down is handled here; repeats of a held back key go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishSelf();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
