/*
 * Posts the notice of a blocked call through the system NotificationManager. getInstance lazily
 * makes one shared object under a lock, and setNotification builds each notice afresh. Each notice
 * is titled with the app name, carries the given text and is auto-cancelled on tap. Every post
 * uses the same id, so a newer notice replaces the older one instead of stacking.
 */
package com.zaldarel.callblocker;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Posts the notification that tells of a blocked call.
 */
public class BlockNotificationManager {

    private static final String CHANNEL_ID = "blocked_calls";
    private static final int NOTIFICATION_ID = 1;
    private static BlockNotificationManager instance = null;

    public static synchronized BlockNotificationManager getInstance() {
        if (instance == null) {
            instance = new BlockNotificationManager();
        }
        return instance;
    }

    public void setNotification(Context context, String text) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String appName = context.getString(R.string.app_name);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a notice needs a channel, and creating a channel that already exists
            // with the same values does nothing, so it is simply redone on every post.
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(appName)
                .setContentText(text)
                .setAutoCancel(true);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
