/*
 * Implements the SettingLayout hooks for the settings page shown before joining a meeting. The
 * about and feedback entries start full activities with a slide transition, and the server setting
 * row is shown. Video-type changes are ignored here. Both launchers cast context to Activity, so
 * this layout must be created with an Activity context.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.AboutActivity;
import com.drabefen.fastmeetingcloud.activity.FeedbackActivity;

/**
 * 功能描述 - 入会页面的设置页
 */
public class JoinMeetingSettingLayout extends SettingLayout {

    public JoinMeetingSettingLayout(Context context) {
        this(context, null);
    }

    public JoinMeetingSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void showAboutView() {
        Intent intent = new Intent(context, AboutActivity.class);
        Bundle bundle = new Bundle();
        // AboutActivity receives isUpdateVisible set to false through the extras bundle.
        bundle.putBoolean("isUpdateVisible", false);
        intent.putExtras(bundle);
        // overridePendingTransition has to follow startActivity directly to apply to this launch.
        // The cast below throws ClassCastException if context is not an Activity.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_translate6
                , R.anim.activity_translate5);
    }

    @Override
    protected void showFeedBackView() {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_translate6
                , R.anim.activity_translate5);
    }

    @Override
    protected void setServerVisibility() {
        // The join page shows the server-address row, while MeetingSettingLayout hides it during a
        // meeting.
        rlSetServer.setVisibility(VISIBLE);
    }

    /**
     * Nothing is forwarded before joining, whereas the in-meeting variant passes type to
     * ReceiveDataRules.
     */
    @Override
    protected void receiveVideoTypeChanged(int type) {
        // empty
    }
}
