package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;

public class AboutDialog extends FullScreenWithStatusBarDialog implements BackToolBar.BackListener {

    private BackToolBar toolBar;

    private AboutLayout aboutLayout;

    public AboutDialog(Context context, boolean fullScreen) {
        super(context, fullScreen);
        setContentView(R.layout.activity_about);

        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        toolBar = findViewById(R.id.about_toolbar);
        aboutLayout = findViewById(R.id.about_content);
    }

    @Override
    protected void initValues() {
        toolBar.setTitleTextView(context.getString(R.string.about));
        aboutLayout.setUpdateItemVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        toolBar.setBackListener(this);
    }

    public void setToolBarHeight() {
        toolBar.setToolBarHeight();
    }

    @Override
    public void show() {
        aboutLayout.setPrivacyBtnMarginBottom();
        super.show();
    }

    @Override
    public void onBack() {
        dismiss();
    }

}
