package com.standin.server;

import android.os.Looper;

import com.framework.stater.InitYoutubeDLTask;
import com.melraRen.RetrofitHelper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * One stand-in server per test run: RetrofitHelper reads baseUrl once, when its singleton is
 * built, so every test points at the same server.
 */
public final class StandInTestServer {

    private static StandInServer server;

    public static synchronized StandInServer get() throws IOException {
        if (server == null) {
            server = new StandInServer();
            RetrofitHelper.baseUrl = server.baseUrl();
            InitYoutubeDLTask.ytdlpUrl = server.ytdlpUrl();
        }
        return server;
    }

    /** Runs the main looper (where replies are delivered) until done, for at most 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no reply within 10 s");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
