/*
 * Offers a two-button prompt: cancel only closes the dialog, while the other button closes it and
 * then opens the system Wi-Fi settings screen, started from the Context given to the constructor.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.drabefen.fastmeetingcloud.R;

public class NoNetDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept because startNetSettingActivity launches the settings screen from this Context.
     */
    private Context context;
    private Button btnCancel;
    private Button btnCheckNet;

    public NoNetDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_none_net);
        initView();
        initData();
    }

    private void initView() {
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCheckNet = (Button) findViewById(R.id.btn_check_net);
    }

    private void initData() {
        btnCancel.setOnClickListener(this);
        btnCheckNet.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_cancel) {
            dismiss();
        } else if (id == R.id.btn_check_net) {
            // The dialog closes before the settings screen starts, so it is gone when the user
            // returns.
            dismiss();
            startNetSettingActivity();
        }
    }

    private void startNetSettingActivity() {
        // ACTION_WIFI_SETTINGS is the standard Settings action that opens the Wi-Fi configuration
        // screen.
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        context.startActivity(intent);
    }
}
