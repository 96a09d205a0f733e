/*
 * Shows short toasts through the application context, so callers need no Activity, but they must
 * call from a thread that has a Looper.
 */
package com.utils;

import android.widget.Toast;

import com.app.MyApp;

public class ToastUtils {

    public static void show(CharSequence text) {
        Toast.makeText(MyApp.context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        Toast.makeText(MyApp.context, resId, Toast.LENGTH_SHORT).show();
    }
}
