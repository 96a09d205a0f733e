/*
 * Each public check is one hasDevice call with a direction flag and a set of device types.
 * hasDevice asks the audio manager for the devices present right now, so nothing is cached and
 * every call reflects the moment it is made.
 */
package com.utils;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

/**
 * Which headsets the audio system lists now.
 */
public class HeadsetUtils {

    public static boolean isHeadsetConnected(Context context) {
        return hasDevice(context, AudioManager.GET_DEVICES_OUTPUTS,
                AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES, AudioDeviceInfo.TYPE_USB_HEADSET);
    }

    public static boolean isBluetoothHeadsetConnected(Context context) {
        return hasDevice(context, AudioManager.GET_DEVICES_OUTPUTS,
                AudioDeviceInfo.TYPE_BLUETOOTH_SCO, AudioDeviceInfo.TYPE_BLUETOOTH_A2DP);
    }

    /**
     * Bluetooth counts as a headset microphone here only through the SCO type.
     */
    public static boolean hasHeadsetMicrophone(Context context) {
        return hasDevice(context, AudioManager.GET_DEVICES_INPUTS,
                AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_USB_HEADSET, AudioDeviceInfo.TYPE_BLUETOOTH_SCO);
    }

    private static boolean hasDevice(Context context, int flags, int... types) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Returns at the first device whose type is listed; no devices or no types give false.
        for (AudioDeviceInfo device : audioManager.getDevices(flags)) {
            for (int type : types) {
                if (device.getType() == type) return true;
            }
        }
        return false;
    }
}
