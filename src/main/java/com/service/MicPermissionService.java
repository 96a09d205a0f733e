/*
 * Keeps a started foreground service alive and tells a static listener each time it is started.
 * onCreate registers a notification channel and promotes the service to the foreground with a
 * notification on that channel. Each onStartCommand then calls the listener if one is set.
 * onDestroy clears the listener, so callers must register it with setOnReadyListener before each
 * start to hear about that start.
 */
package com.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.app.MyApp;

import com.utils.CollectionUtils;

public class MicPermissionService extends Service {

    public static final String CHANNEL_ID = "ForegroundServiceChannel";
    public static final int NOTIFICATION_ID = 1;
    public static final int START_MODE = START_STICKY;
    /**
     * Static, so it is shared by every instance and outlives any one service; it stays null until
     * setOnReadyListener is called.
     */
    public static OnReadListener readyListener;


    private void createNotificationChannel() {
        NotificationChannel serviceChannel = new NotificationChannel(
                CHANNEL_ID,
                "Foreground Service Channel",
                NotificationManager.IMPORTANCE_DEFAULT
        );
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(serviceChannel);
    }


    private void requestPermissions() {
        if (CollectionUtils.isNotEmpty(MyApp.instance.getCurrentActivity())) {
            ActivityCompat.requestPermissions(MyApp.instance.getCurrentActivity(),
                    new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }

    }

    /**
     * Replaces any earlier listener; passing null stops further callbacks.
     */
    public static void setOnReadyListener(OnReadListener listener) {
        readyListener = listener;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is only driven through start
        // requests.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // create notification
        String NOTIFICATION_CHANNEL_ID = "my_channel_01";
        String channelName = "ChannelTitle";

        // The channel must exist before startForeground posts a notification built on its ID.
        NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);

        // register channel
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);

        // build notification
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setContentTitle("")
                .setContentText("");
        Notification notification = notificationBuilder.build();

        // run the service in the foreground
        startForeground(NOTIFICATION_ID, notification);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared here so that a listener from one run is not called after the service is
        // recreated later.
        readyListener = null;
        stopForeground(true);
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The check covers a listener that was never set or was cleared by onDestroy.
        if (readyListener != null) {
            readyListener.onReady();
        }

        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // then runs again with a null intent and fires the listener if one is set.
        return START_MODE;
    }


    public interface OnReadListener {
        void onReady();
    }
}
