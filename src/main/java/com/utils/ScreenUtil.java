/*
 * Reads the device display metrics through Resources.getSystem(), so no Context is needed.
 */
package com.utils;

import android.content.res.Resources;

public class ScreenUtil {

    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds: 10dp at density 2.625 is 26.25, which gives 26.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
