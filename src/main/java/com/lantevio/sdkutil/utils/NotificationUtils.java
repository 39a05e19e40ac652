/*
 * Each instance makes sure the push channel exists. show then posts notifications with ids from a
 * counter shared by all instances, so no notification replaces an earlier one.
 */
package com.lantevio.sdkutil.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * System notifications of the server's pushes. A tap opens the game.
 */
public class NotificationUtils {
    private static final String CHANNEL_ID = "wy_push";
    /**
     * Static and only incremented, so ids restart at 1 only when the process restarts.
     */
    private static int nextId = 1;
    private final Context context;
    private final NotificationManager manager;

    public NotificationUtils(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O on; creating an existing id again adds no second
            // channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, AppInfoUtil.getAppName(),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public static void clearNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    public void show(String title, String message, Bitmap largeIcon) {
        // This is 0 when the app declares no icon; a small icon is required, so the system default
        // stands in.
        int icon = context.getApplicationInfo().icon;
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(title)
                .setContentText(message)
                .setLargeIcon(largeIcon)
                .setAutoCancel(true);
        // Without a launch activity no tap target is set, and a tap only dismisses the
        // notification through auto-cancel.
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(nextId++, builder.build());
    }
}
