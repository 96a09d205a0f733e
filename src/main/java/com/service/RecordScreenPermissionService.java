/*
 * Runs a foreground service for screen capture and calls a static listener whenever it is started.
 * onCreate registers a notification channel and enters the foreground, declaring the media
 * projection type on API 29 and later. onStartCommand invokes the listener if one is present, and
 * onDestroy clears it.
 */
package com.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

public class RecordScreenPermissionService extends Service {
    public static final int NOTIFICATION_ID = 256;
    /**
     * Static and shared across instances; set it before starting the service, since onStartCommand
     * reads it at that moment.
     */
    public static OnReadListener readyListener;

    public static void setOnReadyListener(OnReadListener listener) {
        readyListener = listener;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // create notification
        String notificationChannelID = "my_channel_01";
        String channelName = "ChannelTitle";

        NotificationChannel channel = new NotificationChannel(notificationChannelID, channelName, NotificationManager.IMPORTANCE_DEFAULT);

        // register channel
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);

        // build notification
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, notificationChannelID)
                .setContentTitle("")
                .setContentText("");
        Notification notification = notificationBuilder.build();

        // run in the foreground, typed as media projection where supported
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 29 (Q) a service that captures the screen must run with the media
            // projection foreground type; the three-argument startForeground is also only
            // available from that level.
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Later starts give no callback until a new listener is registered.
        readyListener = null;
        stopForeground(true);
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (readyListener != null) {
            readyListener.onReady();
        }

        // Sticky restarts deliver a null intent, which this method ignores, so only the listener
        // matters.
        return START_STICKY;
    }


    public interface OnReadListener {
        void onReady();
    }
}
