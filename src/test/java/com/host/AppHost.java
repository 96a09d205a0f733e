/*
 * Runs the app's launcher screen under Robolectric as one long JUnit test and drives it from
 * standard input, one command per line. A reader thread queues input lines. When a line arrives,
 * the main loop runs the command and then settles (thirty 50 ms ticks, then a printout); when no
 * line comes within 50 ms, it ticks once so the app keeps running. Each tick idles the main
 * looper, answers permission requests, starts and stops services, and follows activity starts and
 * finishes on a private stack of controllers whose head is the screen every command acts on.
 * Picked and shared files go through a nested documents provider, with ffprobe and ffmpeg
 * supplying media metadata and frames, and the microphone field feeds every AudioRecord.
 */
package com.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.framework.stater.InitYoutubeDLTask;
import com.melraRen.RetrofitHelper;
import com.standin.server.Screens;
import com.standin.server.StandInServer;
import com.talviro.translator.mvp.activity.SplashActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The README's start command: the launcher under Robolectric, driven from standard input.
 * Commands: tap ID [N] | hold ID [N] | pull ID [N] | press TEXT | type ID TEXT | pick FILE | share FILE |
 * mic FILE.wav | back | show | shot FILE.png | quit. After each, it prints the activity on top, its
 * topmost window (the newest dialog or popup over it, else the activity) and the texts that show
 * there, then each new toast once. Between commands the app keeps running. It also plays the parts
 * of Android and the phone: it answers permission requests as a user who allows, runs the services
 * the app starts, hands a finished screen's result back, serves picked and shared files as
 * documents and decodes their videos (Debian's ffmpeg), feeds the microphone and keeps the log that
 * the logcat stand-in (stubs/bin/logcat) prints.
 * Not a test (surefire's patterns don't match it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen, not Robolectric's small default
public class AppHost {

    /** The file the app's log goes to; stubs/bin/logcat prints it. */
    private static final File LOG = new File(System.getenv().getOrDefault("APPHOST_LOG", "/tmp/apphost-logcat.txt"));
    /**
     * The extra key the consent result carries; pick puts a Projection binder under it when the
     * asked intent names MediaProjectionPermissionActivity.
     */
    private static final String EXTRA_MEDIA_PROJECTION = "android.media.projection.extra.EXTRA_MEDIA_PROJECTION";

    /**
     * Lets the host start as an ordinary program: JUnitCore runs the single run test, each
     * failure's trace goes to standard output, and the exit status is 0 only when the run
     * succeeded.
     */
    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(AppHost.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The application Robolectric builds for this test; shadowOf(app) records the started
     * activities, services, toasts and permission grants that the tick reads back.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Activity controllers with the top screen first, since push and peek work at the head. Every
     * command and the printout use the head; followScreens pushes new screens and pops finishing
     * ones, so an empty stack means the app has closed.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** A screen started for a result: the screen that started it and the intent it started. */
    private final Map<Activity, Object[]> startedFor = new IdentityHashMap<>();
    /**
     * The last permission request already answered for each activity, compared by identity so the
     * same request object is answered once; an entry is removed when its activity is destroyed.
     */
    private final Map<Activity, ShadowActivity.PermissionsRequest> answered = new IdentityHashMap<>();
    /**
     * Running service controllers keyed by class name, so a second start of the same service
     * reuses its instance and only calls startCommand again.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** A system screen (picker, consent) asked for a result: the screen that asked and its intent. */
    private Object[] asked;
    /**
     * How many of the application's shown toasts were printed already; print advances it so each
     * toast appears once.
     */
    private int toastsSeen;
    /**
     * Counts start commands across all services; the incremented value is passed as the start id,
     * so ids run 1, 2, 3 and so on.
     */
    private int serviceStarts;
    /** The microphone's sound (16 kHz 16-bit mono PCM) and how often it was changed. */
    private volatile byte[] microphone = new byte[0];
    /**
     * Each Microphone compares its own copy of this counter to notice a new mic command; both
     * fields are volatile so readers on other threads see the main thread's writes.
     */
    private volatile int microphoneChanges;

    @Test
    public void run() throws Exception {
        // Robolectric's log output is redirected to LOG, truncating the file at each start;
        // autoflush keeps the file current while the host is still running.
        ShadowLog.stream = new PrintStream(new FileOutputStream(LOG), true, "UTF-8");
        // Robolectric asks for the source at every read: one per recording
        Map<android.media.AudioRecord, Microphone> recordings = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());
        // Each AudioRecord gets one Microphone, created on its first read; the weak keys let
        // finished recordings be collected, and the synchronized map guards reads from several
        // threads.
        ShadowAudioRecord.setSourceProvider(record -> recordings.computeIfAbsent(record, r -> new Microphone()));
        // Installed before the launcher starts, so the app's first audio calls already reach the
        // capturing service.
        capturePlayback();
        // The server's URLs are written into the app's static fields before the first activity is
        // built, so every request the app makes goes to it.
        StandInServer server = new StandInServer();
        RetrofitHelper.baseUrl = server.baseUrl();
        InitYoutubeDLTask.ytdlpUrl = server.ytdlpUrl();
        // Two redemption codes: one expiring a year from today and one that expired yesterday, so
        // both an accepted and a refused code can be tried.
        server.putRedemptionCode("WELCOME100", 100, LocalDate.now().plusYears(1));
        server.putRedemptionCode("SPRING10", 10, LocalDate.now().minusDays(1));
        String release = System.getenv("APPHOST_RELEASE");
        if (release != null && !release.isEmpty()) {
            // a newer release for check_version: its text and a page of the stand-in as its link
            int code = Integer.parseInt(release.trim());
            server.putRelease("android", code, "Release " + code + ": faster translation and fixes.",
                    server.pageUrl("translator-" + code + ".apk"), "1".equals(System.getenv("APPHOST_RELEASE_MANDATORY")));
        }
        System.out.println("server stand-in: " + server.baseUrl());
        // The provider is registered under its authority before any screen starts, so the URIs
        // that document builds resolve through the app's content resolver.
        ProviderInfo documents = new ProviderInfo();
        documents.authority = Documents.AUTHORITY;
        documents.exported = true;
        documents.grantUriPermissions = true;
        Robolectric.buildContentProvider(Documents.class).create(documents);
        // The launcher is taken through create, start and resume by setup and becomes the stack's
        // only entry; the settle after it prints the first screen.
        stack.push(Robolectric.buildActivity(SplashActivity.class).setup());
        settle();

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        // Reading standard input on its own thread lets the main loop poll with a timeout and keep
        // ticking while no line has been typed.
        Thread reader = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            try {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException ignored) {
                // the input ended
            }
            // End of input or a read error becomes a quit, so the loop ends and the server is
            // stopped.
            lines.add("quit");
        }, "stdin");
        // Daemon, so a reader still blocked on input cannot keep the JVM alive after run returns.
        reader.setDaemon(true);
        reader.start();
        while (true) {
            // the phone keeps running while the user reads the screen
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            // No command in 50 ms: one tick without printing, so timers, network callbacks and
            // toasts still happen and show in the next printout.
            if (line == null) {
                tick();
                continue;
            }
            // Splits into the command word and the rest. For example, "type name hello world"
            // gives "type" and "name hello world", with the rest kept whole for arguments that
            // contain spaces.
            String[] w = line.trim().split("\\s+", 2);
            // The empty-stack check runs only when a line arrives, so after the app's last screen
            // finishes, the run ends at the next input line.
            if (w[0].equals("quit") || stack.isEmpty()) break;
            // A blank line splits to a single empty word and is skipped without settling or
            // printing.
            if (w[0].isEmpty()) continue;
            String rest = w.length > 1 ? w[1] : "";
            // A failing command prints its exception and the app frame nearest the throw; the
            // screen is still settled and printed afterwards.
            try {
                command(w[0], rest);
            } catch (RuntimeException e) {
                System.out.println("! " + e + where(e));
            }
            settle();
        }
        server.stop();
    }

    /**
     * Splits the rest on whitespace for commands taking an ID and an optional index. A missing ID
     * throws ArrayIndexOutOfBoundsException and a non-numeric index throws NumberFormatException;
     * the main loop prints both.
     */
    private void command(String name, String rest) throws Exception {
        String[] a = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        switch (name) {
            // The index picks among shown views sharing the id, in display order: index 2 is the
            // third one shown, and the default is 0.
            case "tap": click(find(a[0], a.length > 1 ? Integer.parseInt(a[1]) : 0), a[0], false); break;
            case "hold": click(find(a[0], a.length > 1 ? Integer.parseInt(a[1]) : 0), a[0], true); break;
            case "press": press(rest); break;
            case "type": {
                // Split only once, so the text keeps its inner spaces and no text clears the
                // field; a view that is not an EditText throws ClassCastException.
                String[] t = rest.split("\\s+", 2);
                ((EditText) find(t[0], 0)).setText(t.length > 1 ? t[1] : "");
                break;
            }
            case "pick": pick(rest); break;
            case "share": share(rest); break;
            case "mic": mic(rest); break;
            case "pull": pull(find(a[0], a.length > 1 ? Integer.parseInt(a[1]) : 0)); break;
            case "back": back(); break;
            case "shot": shot(rest); break;
            // Does nothing itself; the settle after every command prints the screen.
            case "show": break;
            default: System.out.println("? tap ID [N] | hold ID [N] | pull ID [N] | press TEXT | type ID TEXT | pick FILE | share FILE"
                    + " | mic FILE.wav | back | show | shot FILE | quit");
        }
    }

    /**
     * The head of the stack; peek gives null on an empty stack, so callers check emptiness first.
     */
    private Activity top() {
        return stack.peek().get();
    }

    // ---- what is on the screen

    /** The windows over the top screen, oldest first: its own, then its dialogs and popups. */
    private List<View> windows() {
        // Reads every window the process has added from WindowManagerGlobal's private mViews and
        // mParams lists, which are parallel by index; copying them keeps this loop unaffected by
        // windows added meanwhile.
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        List<View> views = new ArrayList<>(ReflectionHelpers.<List<View>>getField(global, "mViews"));
        List<WindowManager.LayoutParams> params = new ArrayList<>(ReflectionHelpers.<List<WindowManager.LayoutParams>>getField(global, "mParams"));
        List<View> mine = new ArrayList<>();
        for (int i = 0; i < views.size() && i < params.size(); i++) {
            // Keeps only the visible windows owned by the top activity, in the order they were
            // added, which makes the last one the topmost.
            if (ownerOf(i, views, params, 0) == top() && views.get(i).getVisibility() == View.VISIBLE) mine.add(views.get(i));
        }
        // The activity's own decor is always first, even when it is unlisted or not visible, so
        // the list is never empty and root always has a window.
        if (!mine.contains(top().getWindow().getDecorView())) mine.add(0, top().getWindow().getDecorView());
        return mine;
    }

    /**
     * Finds the activity a window belongs to by trying, in turn: an activity's own decor, the
     * parent of a sub-window, the root view's context chain, and a shown dialog's owner. It
     * returns null when none matches.
     */
    private Activity ownerOf(int i, List<View> views, List<WindowManager.LayoutParams> params, int depth) {
        View root = views.get(i);
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getWindow().getDecorView() == root) return c.get();
        }
        WindowManager.LayoutParams p = params.get(i);
        // A sub-window such as a popup carries the token of the window it hangs on, so the search
        // recurses into that window; depth 5 bounds the chain so a token cycle cannot recurse
        // forever.
        if (p.type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && p.type <= WindowManager.LayoutParams.LAST_SUB_WINDOW && depth < 5) {
            // a popup: the window of the view it hangs on
            for (int j = 0; j < views.size(); j++) {
                if (j != i && p.token != null && views.get(j).getWindowToken() == p.token) return ownerOf(j, views, params, depth + 1);
            }
        }
        // Unwraps ContextWrappers, such as a theme wrapper, until an Activity or a context that
        // wraps nothing further is reached.
        for (android.content.Context c = root.getContext(); c != null; ) {
            if (c instanceof Activity) return (Activity) c;
            if (!(c instanceof android.content.ContextWrapper)) break;
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        // Last resort for dialogs whose view context is not an activity: the owner activity set on
        // the dialog, which may itself be null.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow() != null && dialog.getWindow().getDecorView() == root) return dialog.getOwnerActivity();
        }
        return null;
    }

    /** The topmost window of the top screen. */
    private View root() {
        // windows always returns at least the activity's decor, so the last element exists.
        List<View> windows = windows();
        return windows.get(windows.size() - 1);
    }

    /** What the window is, for the printout: "" for the screen itself. */
    private String kind(View root) {
        // The activity's decor gives the empty kind, so print adds no "--" line for the screen
        // itself.
        if (root == top().getWindow().getDecorView()) return "";
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow() != null && dialog.getWindow().getDecorView() == root) return "dialog " + dialog.getClass().getName();
        }
        Object popup = popupOf(root);
        if (popup != null) return "popup " + popup.getClass().getName();
        return "window";
    }

    /** The PopupWindow whose window this is (its decor view is an inner class of PopupWindow), or null. */
    private static PopupWindow popupOf(View root) {
        try {
            // A non-static inner class holds its outer instance in the synthetic field this$0; a
            // root without that field throws NoSuchFieldException and gives null.
            java.lang.reflect.Field outer = root.getClass().getDeclaredField("this$0");
            outer.setAccessible(true);
            Object popup = outer.get(root);
            return popup instanceof PopupWindow ? (PopupWindow) popup : null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /** The views that show under the view, in order; of a ViewPager, only the page on the screen. */
    private static void shown(View v, List<View> out) {
        // Depth first, parent before children and in child order, which is the order find counts
        // and print lists; a view that is not visible hides its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        out.add(v);
        if (!(v instanceof ViewGroup)) return;
        ViewGroup group = (ViewGroup) v;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A ViewPager keeps neighbouring pages attached; skipping them keeps off-screen pages
            // out of find, press and print.
            if (group instanceof ViewPager && !onPage((ViewPager) group, child)) continue;
            shown(child, out);
        }
    }

    private static boolean onPage(ViewPager pager, View child) {
        ViewPager.LayoutParams lp = (ViewPager.LayoutParams) child.getLayoutParams();
        // Decor children such as tab strips always show with the pager.
        if (lp.isDecor) return true;
        if (pager.getWidth() > 0) {
            // After layout, a page counts when its span overlaps the scrolled viewport. For
            // example, with width 400 and scrollX 400, the page at 400..800 shows, but not those
            // at 0..400 or 800..1200.
            return child.getLeft() < pager.getScrollX() + pager.getWidth() && child.getRight() > pager.getScrollX();
        }
        // Before layout there are no bounds, so the child whose index equals the current item is
        // taken.
        return pager.indexOfChild(child) == pager.getCurrentItem();
    }

    private List<View> shown() {
        List<View> out = new ArrayList<>();
        shown(root(), out);
        return out;
    }

    /**
     * The top byte of a resource id is its package: 0x7f for the app's resources and 0x01 for the
     * platform's. Every other value prints as "-".
     */
    private static String idName(View v) {
        int pkg = v.getId() >>> 24;
        if (pkg != 0x7f && pkg != 0x01) return "-"; // no id, or one made at run time
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "-";
        }
    }

    private View find(String idName, int n) {
        int id;
        try {
            // The name is looked up as a field of com.R.id by reflection, so only ids compiled
            // into that class are accepted.
            id = com.R.id.class.getField(idName).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no id " + idName);
        }
        int count = 0;
        for (View v : shown()) {
            // count++ == n compares before incrementing, so with n = 1 the first match is skipped
            // and the second returned; after the loop, count is the number of matches shown.
            if (v.getId() == id && count++ == n) return v;
        }
        throw new IllegalArgumentException(count == 0 ? "no view " + idName : "no view " + idName + " " + n + " (" + count + " show)");
    }

    // ---- what the user does

    private void click(View v, String name, boolean longPress) {
        // A disabled view is reported and left alone rather than clicked, as a disabled control
        // ignores the finger.
        if (!v.isEnabled()) {
            System.out.println("disabled: " + name);
            return;
        }
        // performClick and performLongClick call the listeners directly without touch events, so
        // position and overlapping views play no part.
        if (longPress) v.performLongClick();
        else v.performClick();
    }

    /** A finger's drag downwards on the view, sent through its window as touch events (down, moves, up). */
    private void pull(View v) {
        // Events go to the window's root view, so coordinates are in window space and the touch is
        // routed through parents that may intercept it.
        View window = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        // Starts at the horizontal centre, a quarter of the height down but at most 100 pixels.
        // For example, a 200x1000 view at (0, 300) starts at (100, 400).
        float y = at[1] + Math.min(v.getHeight() / 4f, 100);
        // The drag covers a third of the window's height in ten equal steps, with 16 ms of looper
        // time between moves.
        float distance = window.getHeight() / 3f;
        long down = android.os.SystemClock.uptimeMillis();
        touch(window, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            touch(window, down, MotionEvent.ACTION_MOVE, x, y + distance * i / 10);
        }
        // The up event is at the final move position, y plus the full distance.
        touch(window, down, MotionEvent.ACTION_UP, x, y + distance);
    }

    private static void touch(View window, long down, int action, float x, float y) {
        // All events of one gesture share the down time; each event's time is the current uptime,
        // and the event is recycled after dispatch because MotionEvents come from a pool.
        MotionEvent event = MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
        window.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Clicks the shown text that ends with the text, or its nearest clickable parent. */
    private void press(String text) {
        if (text.isEmpty()) throw new IllegalArgumentException("press TEXT");
        View root = root();
        for (View v : shown()) {
            // Matches with endsWith, so "Save" also matches "Autosave"; the first match in
            // depth-first order wins.
            if (v instanceof TextView && ((TextView) v).getText().toString().endsWith(text)) {
                View target = v;
                while (!target.isClickable() && target != root && target.getParent() instanceof View) target = (View) target.getParent();
                click(target.isClickable() ? target : v, "\"" + text + "\"", false);
                return;
            }
        }
        throw new IllegalArgumentException("no text " + text);
    }

    /** Back closes the dialog or popup on top first, as a phone does; else the screen gets it. */
    private void back() {
        // A pending picker or consent counts as the topmost screen, so back is taken by it before
        // any dialog or activity.
        if (asked != null) {
            // the picker or consent is on top: back leaves it, and the screen hears RESULT_CANCELED
            Object[] left = asked;
            asked = null;
            // The asked intent is passed back so Robolectric can match it to its request code; the
            // result carries no data.
            shadowOf((Activity) left[0]).receiveResult((Intent) left[1], Activity.RESULT_CANCELED, null);
            System.out.println("left: " + describe((Intent) left[1]));
            return;
        }
        View root = root();
        // On the screen itself, back goes to the OnBackPressedDispatcher, which runs registered
        // callbacks or finishes the activity, and followScreens pops it on the next tick. A screen
        // that is not a ComponentActivity throws ClassCastException.
        if (root == top().getWindow().getDecorView()) {
            ((androidx.activity.ComponentActivity) top()).getOnBackPressedDispatcher().onBackPressed();
            return;
        }
        // A dialog or popup gets a full down and up pair of back keys.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A popup whose content ignored the key is dismissed here, so back always closes it.
        PopupWindow popup = popupOf(root);
        if (popup != null && popup.isShowing()) popup.dismiss();
    }

    /** Answers the picker or consent the screen asked for with RESULT_OK and the file (a document). */
    private void pick(String path) throws Exception {
        // Nothing pending: the main loop prints this error and the screen is unchanged.
        if (asked == null) throw new IllegalStateException("nothing asks for a file");
        Activity screen = (Activity) asked[0];
        Intent intent = (Intent) asked[1];
        Intent data = new Intent();
        // The consent is recognised by the suffix of its class name; in that case the file path is
        // not used.
        if (intent.getComponent() != null && intent.getComponent().getClassName().endsWith("MediaProjectionPermissionActivity")) {
            // the system's consent hands back the projection it grants
            data.putExtra(EXTRA_MEDIA_PROJECTION, new Projection());
        } else {
            // Any other request gets the file as a document URI with read and persistable grant
            // flags.
            data.setData(document(path))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        }
        // Cleared before delivery, so an exception from the screen's result handling still leaves
        // no stale request.
        asked = null;
        shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, data);
    }

    /** Another app shares the file (ACTION_SEND): the screen the manifest's filters give starts on top. */
    private void share(String path) throws Exception {
        // The type comes from Documents.getType, for example video/mp4 for a .mp4 that the system
        // knows, so the intent filters can match on it.
        Uri uri = document(path);
        Intent send = new Intent(Intent.ACTION_SEND).setType(app.getContentResolver().getType(uri))
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only activities whose filters accept ACTION_SEND with this type and the default category
        // are found, and the first is taken.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(send, PackageManager.MATCH_DEFAULT_ONLY);
        if (found.isEmpty()) throw new IllegalArgumentException("no screen takes " + describe(send));
        ActivityInfo taker = found.get(0).activityInfo;
        send.setComponent(new ComponentName(taker.packageName, taker.name));
        System.out.println("shared: " + describe(send));
        // followScreens starts it over the screen on top
        app.startActivity(send);
    }

    /** The file as the documents provider's content URI, decoded as the phone would. */
    private Uri document(String path) throws Exception {
        // The absolute path becomes the document id, so the URI names the file independently of
        // where it is read from.
        File file = new File(path).getAbsoluteFile();
        if (!file.isFile()) throw new IllegalArgumentException("no file " + path);
        Uri uri = DocumentsContract.buildDocumentUri(Documents.AUTHORITY, file.getPath());
        // Metadata and frames are registered for this URI before the app receives it, so its
        // MediaMetadataRetriever finds them.
        decode(file, uri);
        return uri;
    }

    /**
     * The phone's documents provider for picked and shared files: a document's id is the file's
     * path; it opens it for reading and answers its display name, size and MIME type.
     */
    private static class Documents extends ContentProvider {
        static final String AUTHORITY = "com.host.documents";

        /**
         * The document id is the path itself, so the URI maps straight back to the file.
         */
        private static File fileOf(Uri uri) {
            return new File(DocumentsContract.getDocumentId(uri));
        }

        @Override
        public boolean onCreate() {
            // Nothing to set up: every call reads the file system directly.
            return true;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Always opened read-only whatever mode is asked; a missing file throws
            // FileNotFoundException to the caller.
            return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            File file = fileOf(uri);
            // Without a projection the two OpenableColumns are returned; any other requested
            // column stays null in the single row.
            String[] columns = projection != null ? projection : new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                if (columns[i].equals(OpenableColumns.DISPLAY_NAME)) row[i] = file.getName();
                if (columns[i].equals(OpenableColumns.SIZE)) row[i] = file.length();
            }
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(row);
            return cursor;
        }

        /** By the file's extension (the system's mime.types). */
        @Override
        public String getType(Uri uri) {
            try {
                String type = Files.probeContentType(fileOf(uri).toPath());
                // probeContentType may answer null for an unknown extension; both that case and an
                // I/O error give the generic binary type.
                return type != null ? type : "application/octet-stream";
            } catch (IOException e) {
                return "application/octet-stream";
            }
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The provider only serves reads: insert returns null, and delete and update report
            // zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * The projection the system's consent grants (IMediaProjection, answered by hand): it may
     * project audio and video and stays valid; other calls answer nothing.
     */
    public static class Projection extends Binder {
        @Override
        protected boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) {
            // System transaction codes outside the call range are left unhandled.
            if (code < FIRST_CALL_TRANSACTION || code > LAST_CALL_TRANSACTION) return false;
            String name = "";
            // Finds the name of the call by scanning the generated stub's TRANSACTION_ constants
            // for this code, so it follows the running platform's numbering rather than fixed
            // numbers.
            for (java.lang.reflect.Field f : android.media.projection.IMediaProjection.Stub.class.getDeclaredFields()) {
                try {
                    f.setAccessible(true);
                    if (f.getName().startsWith("TRANSACTION_") && f.getType() == int.class && f.getInt(null) == code) name = f.getName();
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                    // not a transaction code
                }
            }
            if (reply != null) {
                // Every handled call replies with no exception and one int: 1 for names beginning
                // TRANSACTION_can and for TRANSACTION_isValid, 0 for everything else.
                reply.writeNoException();
                reply.writeInt(name.startsWith("TRANSACTION_can") || name.equals("TRANSACTION_isValid") ? 1 : 0);
            }
            // Returning true tells the binder the call was handled, even when no name matched.
            return true;
        }
    }

    /** The phone's media decoder: a video's first frame (by Debian's ffmpeg) and a medium's duration. */
    private void decode(File file, Uri uri) throws Exception {
        // Registrations are keyed to the content URI, the same data source the app gives its
        // MediaMetadataRetriever.
        DataSource source = DataSource.toDataSource(app, uri);
        // ffprobe prints the duration in seconds; 12.345678 becomes 12346 ms after rounding, and
        // an empty or N/A answer registers no duration.
        String duration = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath()).trim();
        if (!duration.isEmpty() && !duration.equals("N/A")) {
            long ms = Math.round(Double.parseDouble(duration) * 1000);
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        }
        String streams = run("ffprobe", "-v", "error", "-select_streams", "v", "-show_entries", "stream=codec_type", "-of", "csv=p=0", file.getPath());
        String format = run("ffprobe", "-v", "error", "-show_entries", "format=format_name", "-of", "csv=p=0", file.getPath());
        // Files without a video stream, and images that ffprobe reads as image2 or a *_pipe
        // format, get only the duration; only videos get frames.
        if (!streams.contains("video") || format.contains("image2") || format.contains("_pipe")) {
            return;
        }
        // ffmpeg writes the first frame to a temporary PNG, which is read and deleted; -y lets it
        // overwrite the empty file createTempFile made.
        File png = File.createTempFile("frame", ".png");
        run("ffmpeg", "-y", "-loglevel", "error", "-i", file.getPath(), "-frames:v", "1", png.getPath());
        byte[] bytes = Files.readAllBytes(png.toPath());
        png.delete();
        Bitmap frame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // No decodable frame, for example when ffmpeg wrote nothing, leaves the video keys unset.
        if (frame == null) return;
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        // Width and height come from the decoded frame, not from ffprobe.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(frame.getWidth()));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(frame.getHeight()));
        // -1 asks for any frame; 0 is the first
        ShadowMediaMetadataRetriever.addFrame(source, -1, frame);
        ShadowMediaMetadataRetriever.addFrame(source, 0, frame);
    }

    /** Runs a program and returns its output (inheritIO isn't allowed in the sandbox). */
    private static String run(String... command) throws Exception {
        // stderr is merged into stdout and read to the end before waitFor, so the child cannot
        // block on a full pipe; the exit status is not checked and callers judge by the text.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return out;
    }

    /** From now on the microphone hears this 16 kHz 16-bit mono PCM WAV, then silence. */
    private void mic(String path) throws IOException {
        // A file without a RIFF header is taken as raw PCM as it is.
        byte[] wav = Files.readAllBytes(new File(path).toPath());
        ByteBuffer b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        byte[] pcm = wav;
        if (wav.length >= 12 && new String(wav, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")) {
            // Chunks begin after the 12-byte RIFF header, each with a 4-byte id and a
            // little-endian 4-byte size. Odd sizes are padded to even, so a 17-byte chunk advances
            // 8 + 17 + 1 = 26 bytes.
            int at = 12;
            pcm = new byte[0];
            while (at + 8 <= wav.length) {
                String chunk = new String(wav, at, 4, StandardCharsets.US_ASCII);
                int size = b.getInt(at + 4);
                // In the fmt body, offset 2 is the channel count (must be 1), offset 4 the sample
                // rate (16000) and offset 14 the bits per sample (16); a mismatch is only reported
                // and the data is still used.
                if (chunk.equals("fmt ") && (b.getShort(at + 8 + 2) != 1 || b.getInt(at + 8 + 4) != 16000 || b.getShort(at + 8 + 14) != 16)) {
                    System.out.println("! " + path + " is not 16 kHz 16-bit mono");
                }
                if (chunk.equals("data")) {
                    // The data chunk is copied and the scan stops; a size running past the file is
                    // cut at its end.
                    pcm = Arrays.copyOfRange(wav, at + 8, Math.min(wav.length, at + 8 + size));
                    break;
                }
                at += 8 + size + (size & 1);
            }
        }
        // A new array plus a changed counter makes every Microphone start this sound from its
        // beginning on its next read.
        microphone = pcm;
        microphoneChanges++;
        // 16 kHz 16-bit mono is 32 bytes per millisecond, so 64000 bytes print as 2000 ms.
        System.out.println("microphone: " + path + " (" + pcm.length / 32 + " ms)");
    }

    /**
     * The phone's audio service registers the policy that captures other apps' playback (screen
     * audio); Robolectric's refuses it. The capture's recording then hears the microphone.
     */
    public static void capturePlayback() {
        // AudioManager's current static service, possibly null; the proxy forwards to it.
        Object service = ReflectionHelpers.callStaticMethod(android.media.AudioManager.class, "getService");
        // A dynamic proxy of IAudioService answers audio policy registration itself and forwards
        // every other call.
        Object capturing = java.lang.reflect.Proxy.newProxyInstance(android.media.IAudioService.class.getClassLoader(),
                new Class<?>[]{android.media.IAudioService.class}, (proxy, method, args) -> {
                    // A non-null id reports the policy as registered.
                    if (method.getName().equals("registerAudioPolicy")) return "host-playback-capture";
                    if (method.getName().startsWith("unregisterAudioPolicy")) return null;
                    // Object methods are answered by identity, so the proxy behaves as a map key.
                    if (method.getName().equals("equals")) return proxy == args[0];
                    if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
                    if (method.getName().equals("toString")) return "audio service with playback capture";
                    try {
                        if (service != null) return method.invoke(service, args);
                        // Without a service, a primitive return gets its default (0 or false),
                        // read from a fresh one-element array; other returns get null.
                        return method.getReturnType().isPrimitive() && method.getReturnType() != void.class
                                ? java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(method.getReturnType(), 1), 0) : null;
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        // Rethrows what the service itself threw, unwrapped from the reflection
                        // exception.
                        throw e.getCause();
                    }
                });
        // Replacing the cached static field makes every later getService in this process return
        // the proxy.
        ReflectionHelpers.setStaticField(android.media.AudioManager.class, "sService", capturing);
    }

    /** One recording's view of the microphone: the latest sound from its start, then silence. */
    private class Microphone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * -1 never equals the counter, which starts at 0, so the first read always loads the
         * current sound.
         */
        private int change = -1;
        private ByteBuffer sound = ByteBuffer.allocate(0);

        private synchronized ByteBuffer sound() {
            if (change != microphoneChanges) {
                change = microphoneChanges;
                // A fresh buffer over the shared array with its own position, so each recording
                // reads from the start independently.
                sound = ByteBuffer.wrap(microphone).order(ByteOrder.LITTLE_ENDIAN);
            }
            return sound;
        }

        @Override
        public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
            // Zero-fills first, then copies what remains, so past the end the recording hears
            // silence and the full size is always reported. For example, 1000 bytes asked with 300
            // left gives 300 sound bytes, 700 zeros and a return of 1000.
            Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 0);
            ByteBuffer s = sound();
            // Synchronized on this recording because get advances the buffer's shared position.
            synchronized (this) {
                s.get(audioData, offsetInBytes, Math.min(sizeInBytes, s.remaining()));
            }
            return sizeInBytes;
        }

        @Override
        public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
            byte[] bytes = new byte[sizeInShorts * 2];
            readInByteArray(bytes, 0, bytes.length, isBlocking);
            // Little-endian byte pairs become 16-bit samples, two bytes per short.
            ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(audioData, offsetInShorts, sizeInShorts);
            return sizeInShorts;
        }

        @Override
        public int readInDirectBuffer(ByteBuffer buffer, int sizeInBytes, boolean isBlocking) {
            byte[] bytes = new byte[sizeInBytes];
            readInByteArray(bytes, 0, sizeInBytes, isBlocking);
            // Writes at the buffer's position and advances it; the buffer needs room for
            // sizeInBytes.
            buffer.put(bytes);
            return sizeInBytes;
        }
    }

    // ---- what Android does between the user's steps

    /** Lets the app run for a while (main looper, network threads), then prints the screen. */
    private void settle() throws InterruptedException {
        // Thirty ticks, about 1.5 seconds of wall and looper time, give the app time to react
        // before the screen is printed.
        for (int i = 0; i < 30; i++) tick();
        print();
    }

    /** 50 ms of the phone: the main looper, started and finished screens, services, permission answers. */
    private void tick() throws InterruptedException {
        // The real sleep lets background threads progress; idleFor then advances the main looper's
        // clock by the same 50 ms and runs whatever became due.
        Thread.sleep(50);
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // With no screens left there is nothing to answer or follow.
            if (stack.isEmpty()) return;
            // Permission answers and services run before followScreens, so a start or finish they
            // cause is handled in the same tick.
            answerPermissions();
            runServices();
            followScreens();
        } catch (RuntimeException e) {
            // on a phone the app would stop here; the host says where and goes on
            System.out.println("! " + e + where(e));
        }
    }

    /** The app's frame nearest the throw. */
    private static String where(Throwable e) {
        for (StackTraceElement frame : e.getStackTrace()) {
            // Frames run innermost first, so this is the deepest frame under com. outside
            // com.host; with none, nothing is added.
            if (frame.getClassName().startsWith("com.") && !frame.getClassName().startsWith("com.host.")) return " at " + frame;
        }
        return "";
    }

    private void answerPermissions() {
        // Every screen on the stack is checked, not only the top, since a covered screen may have
        // asked too.
        for (ActivityController<? extends Activity> c : stack) {
            Activity a = c.get();
            ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
            // The last request stays recorded after it is answered, so the identity check keeps it
            // from being answered again on every tick.
            if (request == null || answered.get(a) == request) continue;
            answered.put(a, request);
            // Grants the permissions at the application so later checks pass, then calls the
            // activity's callback directly with every permission granted.
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            System.out.println("allowed: " + String.join(", ", request.requestedPermissions));
            a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
    }

    private void runServices() {
        // Drains every service start recorded since the last tick; an intent without a component
        // is skipped.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent() == null) continue;
            String name = intent.getComponent().getClassName();
            try {
                ServiceController<? extends Service> service = services.get(name);
                if (service == null) {
                    // First start: builds and creates the service with its intent, and keeps the
                    // controller so later starts reuse it.
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                    services.put(name, service);
                }
                service.withIntent(intent).startCommand(0, ++serviceStarts);
            } catch (ClassNotFoundException e) {
                System.out.println("! no service " + name);
            }
        }
        // Stopped services are destroyed and forgotten, so the next start creates a new instance.
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            if (intent.getComponent() == null) continue;
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) service.destroy();
        }
    }

    /** Follows started and finished screens; a finished screen's result goes back to the one that asked. */
    private void followScreens() {
        // Only one started activity is handled per tick; any others wait in the queue for later
        // ticks.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            // a permission request: answered in answerPermissions
            requestCodeOf(next);
        } else if (next != null) {
            int requestCode = requestCodeOf(next);
            // The caller is whichever screen is on top when the start is seen.
            Activity from = top();
            Class<? extends Activity> c = null;
            if (next.getComponent() != null) {
                try {
                    // A class found in the app is a screen the host runs; a class that cannot be
                    // loaded leaves c null.
                    c = Class.forName(screenOf(next)).asSubclass(Activity.class);
                } catch (ClassNotFoundException e) {
                    // a system screen
                }
            }
            if (c != null) {
                // The covered screen is only paused, not stopped, and the new one is set up with
                // the intent.
                stack.peek().pause();
                ActivityController<? extends Activity> started = Robolectric.buildActivity(c, next).setup();
                stack.push(started);
                // Only for-result starts are linked, so their result can go back on finish.
                if (requestCode >= 0) startedFor.put(started.get(), new Object[]{from, next});
            } else if (requestCode >= 0) {
                // A screen the host cannot run that asked for a result waits for pick or back;
                // only one is held, so a second replaces the first.
                asked = new Object[]{from, next};
                System.out.println("asks for: " + describe(next) + " (answer with pick)");
            } else if (Intent.ACTION_VIEW.equals(next.getAction()) && next.getData() != null && next.getData().getScheme().startsWith("http")) {
                System.out.println("browser opens: " + next.getData());
            } else {
                System.out.println("! no screen " + describe(next));
            }
        }
        // Pops every finishing screen from the top, so a chain of finishes in one tick unwinds
        // fully.
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            ActivityController<? extends Activity> done = stack.pop();
            done.pause().stop();
            Object[] link = startedFor.remove(done.get());
            // The result is delivered only when the starter is on top again; otherwise it is
            // dropped.
            if (link != null && !stack.isEmpty() && stack.peek().get() == link[0]) {
                ShadowActivity shadow = shadowOf(done.get());
                shadowOf((Activity) link[0]).receiveResult((Intent) link[1], shadow.getResultCode(), shadow.getResultIntent());
            }
            // Destroyed after its result is read, and its permission entry is removed so the
            // identity map does not keep it.
            done.destroy();
            answered.remove(done.get());
            // The uncovered screen resumes after any result, so it sees the result before
            // onResume.
            if (!stack.isEmpty()) stack.peek().resume();
        }
    }

    /** The request code the intent was started with (-1: not for a result). */
    private static int requestCodeOf(Intent intent) {
        // Robolectric's instrumentation records each start for a result; its private poller is
        // reached by reflection.
        ShadowInstrumentation instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        // Discards entries until the one holding this very intent object; a plain start finds none
        // and returns -1 after emptying the queue.
        for (ShadowActivity.IntentForResult r; (r = ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivityForResult")) != null; ) {
            if (r.intent == intent) return r.requestCode;
        }
        return -1;
    }

    /**
     * Joins action, component, type, mime-type extras and data with spaces, leaving absent parts
     * out.
     */
    private static String describe(Intent intent) {
        StringBuilder s = new StringBuilder();
        if (intent.getAction() != null) s.append(intent.getAction());
        if (intent.getComponent() != null) s.append(' ').append(intent.getComponent().flattenToShortString());
        if (intent.getType() != null) s.append(' ').append(intent.getType());
        String[] types = intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES);
        if (types != null) s.append(' ').append(String.join(",", types));
        if (intent.getData() != null) s.append(' ').append(intent.getData());
        return s.toString().trim();
    }

    /** The activity an intent starts: an activity-alias (the wxapi entries) names its target. */
    private static String screenOf(Intent intent) {
        try {
            // An activity-alias reports its target class in targetActivity; a plain activity has
            // none, so its own class name is used.
            String target = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).targetActivity;
            if (target != null) return target;
        } catch (PackageManager.NameNotFoundException e) {
            // not declared: started by its class name
        }
        return intent.getComponent().getClassName();
    }

    // ---- the printout

    private void print() {
        if (stack.isEmpty()) {
            System.out.println("== no activity");
            return;
        }
        System.out.println("== " + top().getClass().getName());
        // The topmost window is printed, so an open dialog's texts replace the screen's.
        View root = root();
        String kind = kind(root);
        if (!kind.isEmpty()) System.out.println("-- " + kind);
        for (View v : shown()) {
            // Only ImageViews with a resource id and a drawable are listed; anonymous images are
            // left out.
            if (v instanceof android.widget.ImageView && !idName(v).equals("-") && ((android.widget.ImageView) v).getDrawable() != null) {
                // icons by their ids (to tap them); a picture by its size
                android.graphics.drawable.Drawable d = ((android.widget.ImageView) v).getDrawable();
                System.out.println("  [" + idName(v) + "] " + (d instanceof android.graphics.drawable.BitmapDrawable
                        ? "(picture " + d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight() + ")" : "(image)")
                        + (v.isEnabled() ? "" : "  (disabled)"));
            }
            if (!(v instanceof TextView)) continue;
            TextView t = (TextView) v;
            String disabled = v.isEnabled() ? "" : "  (disabled)";
            // Non-empty text prints with its id; an empty EditText shows its hint instead, and
            // other empty TextViews are skipped.
            if (t.getText().length() > 0) {
                System.out.println("  [" + idName(v) + "] " + t.getText() + disabled);
            } else if (v instanceof EditText && t.getHint() != null && t.getHint().length() > 0) {
                System.out.println("  [" + idName(v) + "] (empty: " + t.getHint() + ")" + disabled);
            }
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        // Starts at the last printed index, so each toast appears once; a toast with empty text is
        // skipped but still counted.
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            String text = Screens.text(toasts.get(toastsSeen));
            if (text != null && !text.isEmpty()) System.out.println("toast: " + text);
        }
    }

    private void shot(String file) throws Exception {
        View v = root();
        // At least 1x1, because createBitmap rejects zero dimensions, as before layout.
        Bitmap b = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // Draws only the topmost window, so a shot taken with a dialog open shows the dialog
        // alone.
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect here.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
