/*
 * Compares the reported manufacturer with one fixed name, ignoring case; a null MANUFACTURER gives
 * false.
 */
package com.utils;

import android.os.Build;

public class DeviceUtils {

    public static boolean isSamsung() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
