/*
 * Room-list variant of the settings layout. The about and feedback entries start separate
 * activities with a slide transition, the server entry is hidden, and video type changes are
 * ignored. Both entries cast the context to Activity, so this layout must be created with an
 * Activity context or those clicks throw ClassCastException.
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
 * 房间列表页的设置布局（有别于会中的设置界面）
 */
public class RoomListSettingLayout extends SettingLayout {

    public RoomListSettingLayout(Context context) {
        this(context, null);
    }

    public RoomListSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void showAboutView() {
        Intent intent = new Intent(context, AboutActivity.class);
        Bundle aboutBundle = new Bundle();
        // The about screen receives isUpdateVisible as true from this layout, unlike the
        // in-meeting settings.
        aboutBundle.putBoolean("isUpdateVisible", true);
        intent.putExtras(aboutBundle);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    @Override
    protected void showFeedBackView() {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    /**
     * Left empty on purpose: the room list has no video to react to a type change.
     */
    @Override
    protected void receiveVideoTypeChanged(int type) {

    }

    /**
     * 设置服务器入口界面隐藏
     */
    @Override
    protected void setServerVisibility() {
        rlSetServer.setVisibility(GONE);
    }
}
