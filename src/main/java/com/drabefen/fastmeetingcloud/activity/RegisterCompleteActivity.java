/*
 * Shows the trial product, duration and user limit that RegisterActivity passed as string extras,
 * and keeps the phone number and password from the same intent. Tapping the start button sends
 * those two values to LoadingActivity with an account-and-password login action, then finishes
 * this screen.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.manager.HstActivityManager;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.wbtech.ums.UmsAgent;

/**
 * #注册成功加载界面#
 */
public class RegisterCompleteActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvProductName;
    private TextView tvTime;
    private TextView tvMaxUserCount;
    private Button btnTryout;
    /**
     * Filled from the intent extras in delaIntent. They are null if the extras are absent.
     */
    private String phoneNumber;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setScreenOrientation(this, R.layout.activity_register_complete);
        HstActivityManager.getInstance().addActivity(this);
        initView();
        initData();
        // Runs after initView because it writes into the TextViews looked up there.
        delaIntent();
    }

    private void initView() {
        tvProductName = (TextView) this.findViewById(R.id.tv_product_name);
        tvTime = (TextView) this.findViewById(R.id.tv_time);
        tvMaxUserCount = (TextView) this.findViewById(R.id.tv_user_count);
        btnTryout = (Button) this.findViewById(R.id.btn_start_tryout);
    }

    private void initData() {
        btnTryout.setOnClickListener(this);
        UmsAgent.onEvent(this, "register_ok_load");
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HstActivityManager.getInstance().finishActivity(this);
    }

    private void delaIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String productName = intent.getStringExtra("tryout_product");
        // A missing or empty extra leaves the layout's default text in the view.
        if (!TextUtils.isEmpty(productName)) {
            tvProductName.setText(productName);
        }

        String tryoutTime = intent.getStringExtra("tryout_time");
        if (!TextUtils.isEmpty(tryoutTime)) {
            tvTime.setText(tryoutTime);
        }

        String maxUserCount = intent.getStringExtra("try_out_max_user");
        if (!TextUtils.isEmpty(maxUserCount)) {
            tvMaxUserCount.setText(maxUserCount);
        }

        phoneNumber = intent.getStringExtra("phoneNumber");
        password = intent.getStringExtra("password");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_start_tryout:
            startLoadingActivity();
            break;
        default:
            break;
        }
    }

    private void startLoadingActivity() {
        UmsAgent.onEvent(this, "register_ok_start");
        Intent intent = new Intent(this, LoadingActivity.class);
        // The phone number is sent as the login username, and the password is the code text
        // entered on the registration screen.
        intent.setAction("INTENT_ACCOUNT_AND_PASSWORD_LOGING");
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME", phoneNumber);
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD", password);
        startActivity(intent);
        // Finishing drops this screen, so back from LoadingActivity does not return to the trial
        // summary.
        finish();
    };
}
