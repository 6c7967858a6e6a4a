/*
 * Settings screen that inflates its layout, sends taps on the exit button to the host activity's
 * exit dialog after logging an analytics event, and refreshes the meeting settings layout on each
 * resume.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.view.RoomListSettingLayout;
import com.wbtech.ums.UmsAgent;

/**
 * 配置界面
 */
public class SettingFragment extends Fragment implements View.OnClickListener {

    private Button btnExit;

    // 会议设置布局
    private RoomListSettingLayout settingLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, null);
        // The views must be looked up before initData attaches the click listener to the exit
        // button.
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        btnExit = view.findViewById(R.id.btn_exit_login);
        settingLayout = view.findViewById(R.id.setting_layout);
    }

    private void initData() {
        btnExit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_exit_login:
                UmsAgent.onEvent(getActivity(), "setting_quit");
                // Requires the host to be a RoomListActivity; any other host makes this cast throw
                // ClassCastException.
                RoomListActivity activity = (RoomListActivity) getActivity();
                activity.showExitRoomListDialog();
                break;
        }
    }

    @Override
    public void onResume() {
        // The refresh runs on every resume, not just first creation.
        super.onResume();
        // 更新会议设置信息
        settingLayout.updateSettingState();
    }
}
