/*
 * Tracks wired and Bluetooth headset connections and reports changes to a listener on the main
 * thread, either by polling or through a broadcast receiver. In polling mode, the constructor
 * schedules pollingTask, which asks HeadsetUtils for the current state every 2 seconds and reports
 * only when it differs from lastConnected. In receiver mode, startMonitoring registers a receiver
 * for plug and Bluetooth link events. In either mode, startMonitoring also reports an already
 * connected headset once. release stops both paths.
 */
package com.utils;

import android.Manifest;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

public class HeadsetMonitorManager {

    public interface HeadsetConnectionListener {
        void onHeadsetConnected(boolean isBluetooth, boolean hasMic);
        void onHeadsetDisconnected(boolean isBluetooth);
    }
    /**
     * Set to null by release. The receiver's posted callbacks check it again when they run.
     */
    public HeadsetConnectionListener listener;

    public static final int MODE_RECEIVER = 0;
    public static final int MODE_POLLING = 1;

    /**
     * Compared against both constants. A value equal to neither starts no polling and registers no
     * receiver.
     */
    public int mode = MODE_POLLING;
    public Context context;
    public HeadsetReceiver receiver;
    /**
     * Bound to the main looper, so every listener call is delivered on the main thread no matter
     * which thread posts it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public AudioManager audioManager;

    /**
     * Null until the first poll, so that poll always reports. Afterwards it holds the last
     * reported state, and release resets it to null.
     */
    public Boolean lastConnected = null;

    /**
     * Re-posts itself after each run, which gives a 2-second period. It keeps running until
     * release removes all handler callbacks, because stopMonitoring does not cancel it.
     */
    public Runnable pollingTask = new Runnable() {
        @Override
        public void run() {
            updateCurrentHeadsetStatus();
            handler.postDelayed(this, 2000);
        }
    };

    public HeadsetMonitorManager(Context context, int mode, HeadsetConnectionListener listener) {
        // Keeps the application context, so the receiver is registered on it and the instance does
        // not retain an Activity that may have been passed in.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.mode = mode;

        // Polling begins 2 seconds after construction and does not wait for startMonitoring.
        if (mode == MODE_POLLING) {
            handler.postDelayed(pollingTask, 2000);
        }
    }

    /**
     * Reports only a connected headset and does not update lastConnected. In polling mode, the
     * first poll therefore still sees null and reports the same connection again.
     */
    private void checkCurrentHeadsetStatus() {
        if (audioManager == null) return;

        boolean connected = isHeadsetConnected();
        boolean isBluetooth = isBluetoothHeadsetConnected();
        boolean hasMic = hasHeadsetMicrophone();

        if (connected && listener != null) {
            handler.post(() -> listener.onHeadsetConnected(isBluetooth, hasMic));
        }
    }

    private boolean hasHeadsetMicrophone() {
        return HeadsetUtils.hasHeadsetMicrophone(context);
    }

    private boolean isBluetoothHeadsetConnected() {
        return HeadsetUtils.isBluetoothHeadsetConnected(context);
    }

    private boolean isHeadsetConnected() {
        return HeadsetUtils.isHeadsetConnected(context);
    }

    private void registerReceivers() {
        if (receiver != null) return;

        receiver = new HeadsetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter,Context.RECEIVER_EXPORTED); // Android 13+ takes an export flag
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    private void unregisterReceivers() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Example: with lastConnected true, a poll that finds no headset posts onHeadsetDisconnected
     * and stores false, and later polls with no headset post nothing. The Boolean is unboxed for
     * the != comparison only after the null check has ruled out null.
     */
    private void updateCurrentHeadsetStatus() {
        if (audioManager == null) return;

        boolean connected = isHeadsetConnected();
        boolean isBluetooth = isBluetoothHeadsetConnected();
        if (connected && listener != null) {
            if (lastConnected == null || lastConnected != connected) {
                lastConnected = connected;
                // The polling path passes true for the microphone flag without querying it.
                handler.post(() -> listener.onHeadsetConnected(isBluetooth, true));
            }
        } else if (!connected && listener != null) {
            if (lastConnected == null || lastConnected != connected) {
                lastConnected = connected;
                handler.post(() -> listener.onHeadsetDisconnected(isBluetooth));
            }
        }

    }


    /**
     * Calling this more than once registers only one receiver, because registerReceivers returns
     * early when one already exists.
     */
    public void startMonitoring() {
        if (mode == MODE_RECEIVER) registerReceivers();
        checkCurrentHeadsetStatus();
    }

    /**
     * In polling mode this does nothing. Only release stops polling.
     */
    public void stopMonitoring() {
        if (mode == MODE_RECEIVER) unregisterReceivers();
    }

    /**
     * After release, handler is null. A receiver registered again by a later startMonitoring would
     * throw on its first broadcast, when it tries to post.
     */
    public void release() {
        lastConnected = null;
        unregisterReceivers();
        // Removing all callbacks before nulling the handler cancels pollingTask and any listener
        // calls still queued.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        listener = null;
    }


    /**
     * A non-static inner class, so it can reach the owning manager's handler and listener.
     */
    public class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                handleWiredHeadset(intent);
            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                // A link-up counts only when BLUETOOTH_CONNECT is granted, which getBluetoothClass
                // needs on newer Android, and only when the device class is one of the four audio
                // types in isAudioDevice.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
                        == PackageManager.PERMISSION_GRANTED // ✅ only if permission is already granted
                        && device != null && device.getBluetoothClass() != null &&
                        isAudioDevice(device.getBluetoothClass().getDeviceClass())) {
                    handleBluetoothHeadset(true);
                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                // Link-down is reported for any device, with no class or permission check.
                handleBluetoothHeadset(false);
            }
        }

        private void handleWiredHeadset(Intent intent) {
            // The platform sets state to 0 when unplugged and 1 when plugged, and microphone to 1
            // when the plug has one. The default -1 marks a missing extra, and then no callback is
            // made.
            int state = intent.getIntExtra("state", -1);
            int mic = intent.getIntExtra("microphone", -1);
            handler.post(() -> {
                if (listener == null) return;
                if (state == 0) {
                    listener.onHeadsetDisconnected(false);
                } else if (state == 1) {
                    listener.onHeadsetConnected(false, mic == 1);
                }
            });
        }

        private void handleBluetoothHeadset(boolean connected) {
            handler.post(() -> {
                if (listener == null) return;
                if (connected) {
                    listener.onHeadsetConnected(true, true);
                } else {
                    listener.onHeadsetDisconnected(true);
                }
            });
        }

        /**
         * Compares the full device class against four audio device constants. Other audio classes,
         * such as car audio, do not match.
         */
        private boolean isAudioDevice(int deviceClass) {
            return deviceClass == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET ||
                    deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE ||
                    deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES ||
                    deviceClass == BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER;
        }
    }
}
