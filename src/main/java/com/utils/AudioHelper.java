/*
 * Tracks whether wired headphones or a wired headset are plugged in by registering an
 * AudioDeviceCallback with the system AudioManager and flipping a public flag on device add and
 * remove events.
 */
package com.utils;

import android.content.Context;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import androidx.annotation.NonNull;

public class AudioHelper {

    public Context context;
    public AudioManager audioManager;
    /** Whether a wired headset or headphones are plugged in, as the monitoring last heard. */
    public boolean wiredHeadsetConnected;


    public AudioHelper(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Each call registers a new anonymous callback, so calling it twice delivers every event
     * twice. The null handler leaves the callback thread to AudioManager.
     */
    public void startMonitoring() {
        audioManager.registerAudioDeviceCallback(new AudioDeviceCallback() {
            @Override
            public void onAudioDevicesAdded(@NonNull AudioDeviceInfo[] addedDevices) {
                for (AudioDeviceInfo device : addedDevices) {
                    if (isWiredHeadset(device)) wiredHeadsetConnected = true;
                }
            }

            @Override
            public void onAudioDevicesRemoved(@NonNull AudioDeviceInfo[] removedDevices) {
                for (AudioDeviceInfo device : removedDevices) {
                    // Removing either wired type clears the flag, even if another wired device is
                    // still plugged in.
                    if (isWiredHeadset(device)) wiredHeadsetConnected = false;
                }
            }

            private boolean isWiredHeadset(AudioDeviceInfo deviceInfo) {
                return deviceInfo.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                        deviceInfo.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET;
            }
        }, null);
    }

    public void stopMonitoring() {

    }
}
