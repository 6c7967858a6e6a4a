/*
 * Builds the ongoing notification for the screen-sharing foreground service; tapping it brings the
 * given activity back. On API 26 and above a low-importance channel is registered first, since a
 * notification without a channel is not shown there.
 */
package com.drabefen.fastmeetingcloud.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.drabefen.fastmeetingcloud.R;

/**
 * 前台服务（屏幕共享）通知工具类
 */
public class ServiceNotificationUtils {

    private static final String CHANNEL_ID = "share_screen";

    /**
     * 创建前台服务通知，点击通知回到 activity
     *
     * @param activity  点击通知时回到的界面
     * @param largeIcon 大图标资源
     * @param smallIcon 状态栏小图标资源
     * @param title     标题
     * @param content   内容
     */
    public static Notification buildNotify(Activity activity, int largeIcon, int smallIcon, String title, String content) {
        // The intent targets the activity's own class; REORDER_TO_FRONT brings an existing
        // instance forward and SINGLE_TOP avoids a new copy when it is already on top.
        Intent intent = new Intent(activity, activity.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists from API 23, so it is added only there; from API 31 a
        // PendingIntent must state its mutability.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Request code 0 means later calls for the same activity class match the earlier
        // PendingIntent, which FLAG_UPDATE_CURRENT updates rather than duplicating.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, flags);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    activity.getString(R.string.share_screen), NotificationManager.IMPORTANCE_LOW);
            // Calling this on every build is allowed: an existing channel with this id is kept,
            // and only its name is updated.
            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(activity, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(activity);
        }
        // setOngoing stops the user from swiping the notification away while sharing runs.
        builder.setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(activity.getResources(), largeIcon))
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setWhen(System.currentTimeMillis());
        return builder.build();
    }
}
