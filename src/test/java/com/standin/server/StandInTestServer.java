/*
 * Keeps one StandInServer for the whole run and points the app's network and download addresses at
 * it. Tests wait through await and settle, which run the main looper, where the app delivers
 * replies, and sleep briefly between runs so other threads can answer. logIn chains two repository
 * calls through a recorder list and counts replies to know when each has come back. It then writes
 * the token into preferences as the login would. failOnce swaps in a handler that puts the old one
 * back, sets a flag and fails.
 */
package com.standin.server;

import android.os.Looper;

import com.framework.network.callback.ApiCallback;
import com.framework.network.repository.LoginRepository;
import com.framework.stater.InitYoutubeDLTask;
import com.melraRen.RetrofitHelper;
import com.standin.server.StandInServer.User;
import com.telbelix.bean.RegisterResp;
import com.utils.Constants;
import com.utils.SPUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * One stand-in server per test run: RetrofitHelper reads baseUrl once, when its singleton is
 * built, so every test points at the same server.
 */
public final class StandInTestServer {

    /**
     * Created lazily by get and kept for the rest of the JVM's life; it is never replaced once
     * set.
     */
    private static StandInServer server;

    public static synchronized StandInServer get() throws IOException {
        // Both addresses are set before any network or download object can be built, because
        // RetrofitHelper reads baseUrl only when its singleton is made.
        if (server == null) {
            server = new StandInServer();
            RetrofitHelper.baseUrl = server.baseUrl();
            InitYoutubeDLTask.ytdlpUrl = server.ytdlpUrl();
        }
        return server;
    }

    /** Runs the main looper (where replies are delivered) until done, for at most 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        await(done, 10);
    }

    /** Runs the main looper until done, for at most the given seconds. */
    public static void await(BooleanSupplier done, int seconds) throws InterruptedException {
        // The long multiply keeps large second counts from overflowing int; for example, 10 s
        // gives a deadline 10000 ms ahead.
        long end = System.currentTimeMillis() + seconds * 1000L;
        // The condition is checked before the looper runs, so a condition that is already true
        // returns at once without idling. The deadline is only checked after a false result.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not done within " + seconds + " s");
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep lets the server and network threads make progress between looper
            // runs.
            Thread.sleep(5);
        }
    }

    /** Runs the main looper for half a second, for replies that change nothing one could wait on. */
    public static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 500;
        // Unlike await, this always runs the full half second, which is about a hundred rounds of
        // idling and sleeping.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Signs in by phone code on the stand-in and stores the token as the login does; the user signed in. */
    public static User logIn(String phone) throws Exception {
        StandInServer server = get();
        List<Object> heard = new ArrayList<>();
        LoginRepository repository = new LoginRepository();
        repository.getVerifCode(phone, recorder(heard));
        // The recorder adds one entry per reply, so a size of 1 means the code request has been
        // answered and the server now holds a code for this phone.
        await(() -> heard.size() == 1);
        // lastCode reads the code the server issued for this phone in the step before.
        repository.register(phone, "", server.lastCode(phone), recorder(heard));
        await(() -> heard.size() == 2);
        // Index 1 holds the register reply; if that reply was an error, the entry is the message
        // string and this cast throws.
        String token = ((RegisterResp) heard.get(1)).getAccess_token();
        SPUtil spUtil = SPUtil.getInstance(RuntimeEnvironment.getApplication());
        spUtil.put(Constants.accessTokenKey, token);
        spUtil.put(Constants.isLoginKey, true);
        // Returns the server's own user object for this token, so tests can read and set its
        // fields directly.
        return server.tokens.get(token);
    }

    /** Makes the endpoint's next call fail as a gateway error; the flag is set once it has. */
    public static AtomicBoolean failOnce(String path) throws IOException {
        AtomicBoolean failed = new AtomicBoolean();
        // get also makes sure the static server field used below is set.
        StandInServer.Endpoint endpoint = get().endpoint(path);
        server.on(path, call -> {
            // The old handler is put back before the throw, so only the first call fails and the
            // next one reaches the original endpoint.
            server.on(path, endpoint);
            failed.set(true);
            throw StandInServer.Failure.gateway("503", "busy");
        });
        return failed;
    }

    /** A callback that adds each reply's data, or else its message, to heard. */
    public static ApiCallback<Object> recorder(List<Object> heard) {
        // Every callback adds exactly one entry, so the list's size counts replies. Error codes
        // are dropped and only the message is kept.
        return new ApiCallback<Object>() {
            @Override
            public void onReqSuccess(Object data) {
                heard.add(data);
            }

            @Override
            public void onBizError(String code, String msg) {
                heard.add(msg);
            }

            @Override
            public void onGatewayError(String code, String msg) {
                heard.add(msg);
            }

            @Override
            public void onOtherError(String code, String msg) {
                heard.add(msg);
            }
        };
    }

    /** A short tone (with a test-pattern picture for a video), made by the system ffmpeg. */
    public static File makeMedia(int seconds, boolean video, int frequency) throws Exception {
        File file = File.createTempFile("medium", video ? ".mp4" : ".m4a");
        // -y lets ffmpeg overwrite the empty file that createTempFile has already made.
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-y", "-loglevel", "error"));
        if (video) command.addAll(List.of("-f", "lavfi", "-i", "testsrc=size=160x120:rate=10"));
        // -t comes after the last input, so it limits the output, since both lavfi sources never
        // end. For video, the picture is the first input and the tone the second.
        command.addAll(List.of("-f", "lavfi", "-i", "sine=frequency=" + frequency, "-t", String.valueOf(seconds)));
        if (video) command.addAll(List.of("-c:v", "mpeg4"));
        command.addAll(List.of("-c:a", "aac", file.getAbsolutePath()));
        // inheritIO shows ffmpeg's errors in the test output, and a nonzero exit code fails the
        // assertion.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        return file;
    }
}
