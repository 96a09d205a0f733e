/*
 * Checks where SplashActivity sends the user, and that the yt-dlp setup task survives a failed
 * download. routeFromSplash starts the splash, waits for its timer and returns the intent it
 * launched, and each routing test compares that intent by class name.
 */
package com.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.framework.stater.InitYoutubeDLTask;
import com.talviro.translator.mvp.activity.SplashActivity;
import com.utils.Constants;
import com.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Intent routeFromSplash() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The app records the started splash as its current activity.
        assertSame(splash, MyApp.instance.getCurrentActivity());
        // the splash timer runs on a real RxJava thread, then posts back to the main looper
        Thread.sleep(1000);
        // Runs what the timer posted, which starts the next activity and finishes the splash.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void newUserGoesToWelcome() throws InterruptedException {
        // With no stored login flag, the route is WelcomeActivity.
        assertEquals("com.telbelix.activity.WelcomeActivity", routeFromSplash().getComponent().getClassName());
    }

    @Test
    public void loggedInUserGoesToIndex() throws InterruptedException {
        // Stored before the splash starts, since the routing reads it.
        SPUtil.getInstance().put(Constants.isLoginKey, true);
        assertEquals("com.telbelix.activity.IndexActivity", routeFromSplash().getComponent().getClassName());
    }

    @Test
    public void aFailedYtdlpDownloadDoesNotEndTheStart() {
        // a new version's first start, offline: no yt-dlp asset to unpack, and the download fails
        shadowOf(MyApp.instance.getPackageManager()).getInternalMutablePackageInfo(MyApp.instance.getPackageName()).versionCode = 2;
        String url = InitYoutubeDLTask.ytdlpUrl;
        // The download address points at a local port, so the request fails without any network.
        InitYoutubeDLTask.ytdlpUrl = "http://127.0.0.1:1/yt-dlp";
        try {
            // The test passes as long as run() returns without throwing.
            new InitYoutubeDLTask(MyApp.instance).run();
        } finally {
            // Restored in finally because the field is static and shared with other tests.
            InitYoutubeDLTask.ytdlpUrl = url;
        }
    }
}
