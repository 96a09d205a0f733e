/*
 * Sets up process-wide state at startup. It keeps static references to the application and its
 * context, and tracks the last resumed activity through lifecycle callbacks. It also starts the
 * YoutubeDL init task on a background thread. The statics are assigned in onCreate, so they are
 * null for code that reads them before that point.
 */
package com.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.framework.stater.InitYoutubeDLTask;
import com.talviro.translator.crash.DefenseCrashApplication;

public class MyApp extends DefenseCrashApplication implements android.app.Application.ActivityLifecycleCallbacks {

    public static MyApp instance;
    public static Context context;
    public static Context appContext;

    private Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // context and appContext hold the same application context.
        context = getApplicationContext();
        appContext = context;
        registerActivityLifecycleCallbacks(this);
        // The task runs on a new plain thread, so onCreate returns without waiting for it, and
        // nothing here waits for it to finish.
        new Thread(() -> new InitYoutubeDLTask(this).run()).start();
    }

    /**
     * The activity resumed last, or null once it is destroyed.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The field is cleared only when the destroyed activity is the one recorded. A newer
        // activity that resumed before an older one was destroyed therefore stays current.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
