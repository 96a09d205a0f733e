/*
 * Runs code on the main thread. When already there, it runs immediately and finishes before the
 * call returns; otherwise it is queued on one shared main-looper handler.
 */
package com.utils;

import android.os.Handler;
import android.os.Looper;

public class PictureThreadUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }
}
