package com.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.framework.stater.InitYoutubeDLTask;
import com.melraRen.RetrofitHelper;
import com.standin.server.StandInServer;
import com.talviro.translator.mvp.activity.SplashActivity;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.LocalDate;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command: the launcher under Robolectric, driven from standard input.
 * Commands: tap ID | type ID TEXT | back | show | shot FILE.png | quit. After each, it prints the
 * activity on top and the texts that show. Not a test (surefire's patterns don't match it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(AppHost.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer();
        RetrofitHelper.baseUrl = server.baseUrl();
        InitYoutubeDLTask.ytdlpUrl = server.ytdlpUrl();
        server.putRedemptionCode("WELCOME100", 100, LocalDate.now().plusYears(1));
        server.putRedemptionCode("SPRING10", 10, LocalDate.now().minusDays(1));
        System.out.println("server stand-in: " + server.baseUrl());
        stack.push(Robolectric.buildActivity(SplashActivity.class).setup());
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            String[] w = line.trim().split("\\s+", 3);
            if (stack.isEmpty() || w[0].isEmpty()) break;
            try {
                switch (w[0]) {
                    case "tap": find(w[1]).performClick(); break;
                    case "type": ((EditText) find(w[1])).setText(w.length > 2 ? w[2] : ""); break;
                    case "back": top().getOnBackPressedDispatcher().onBackPressed(); break;
                    case "shot": shot(w[1]); break;
                    case "show": break;
                    default: System.out.println("? tap ID | type ID TEXT | back | show | shot FILE | quit");
                }
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            settle();
        }
        server.stop();
    }

    private androidx.activity.ComponentActivity top() {
        return (androidx.activity.ComponentActivity) stack.peek().get();
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private View find(String idName) {
        int id;
        try {
            id = com.R.id.class.getField(idName).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no id " + idName);
        }
        View v = root().findViewById(id);
        if (v == null) v = top().findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName);
        return v;
    }

    /** Lets the main looper and the network threads run, follows started and finished screens. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> c = Class.forName(screenOf(next)).asSubclass(Activity.class);
                    if (!stack.isEmpty()) stack.peek().pause();
                    stack.push(Robolectric.buildActivity(c, next).setup());
                } catch (ClassNotFoundException e) {
                    System.out.println("! no screen " + next.getComponent().getClassName());
                }
            }
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) stack.peek().resume();
            }
        }
        print();
    }

    /** The activity an intent starts: an activity-alias (the wxapi entries) names its target. */
    private static String screenOf(Intent intent) {
        try {
            String target = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).targetActivity;
            if (target != null) return target;
        } catch (PackageManager.NameNotFoundException e) {
            // not declared: started by its class name
        }
        return intent.getComponent().getClassName();
    }

    private void print() {
        if (stack.isEmpty()) {
            System.out.println("== no activity");
            return;
        }
        System.out.println("== " + top().getClass().getName());
        texts(root());
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    private void texts(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = "-";
            try {
                id = v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
                // a view without an id name
            }
            System.out.println("  [" + id + "] " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i));
        }
    }

    private void shot(String file) throws Exception {
        View v = root();
        Bitmap b = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
