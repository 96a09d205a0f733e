/*
 * Reads what Robolectric has put on screen and drives it. View trees are walked depth-first,
 * either to collect the texts that are visible or to find a row by its text. Toasts, started
 * activities and popup windows come from the shadows of the application. Waiting goes through
 * StandInTestServer.await, which runs the main looper between checks, so callers see replies
 * delivered on that looper. chooseLanguagesAndStart needs the language popup to stay the latest
 * popup until its rows are tapped, and then needs a different popup to replace it.
 */
package com.standin.server;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static com.standin.server.StandInTestServer.await;
import static org.robolectric.Shadows.shadowOf;

/** What the tests read from and do on the screens. */
public final class Screens {

    /** The texts of the shown text views under the view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, so nothing under a GONE or INVISIBLE
        // parent is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Text views with empty text add nothing, and each view adds at most one entry before its
        // children are walked.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The text of the latest toast. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast has been shown yet.
        return toast == null ? null : text(toast);
    }

    /** A toast's text; the screens' toasts (utilcodex's ToastUtils) put it in the toast's own view. */
    public static String text(Toast toast) {
        TextView message = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        // Falls back to the text field of the toast's shadow when the toast has no view, or its
        // view has no message child.
        return message != null ? message.getText().toString() : ReflectionHelpers.getField(Shadow.extract(toast), "text");
    }

    /** The next activity the application is asked to start, waited for up to 10 s. */
    public static Intent startedActivity() throws InterruptedException {
        List<Intent> started = new ArrayList<>();
        await(() -> {
            // Each call removes the intent from the shadow's queue, so an intent taken here is not
            // seen by a later call.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) started.add(next);
            return !started.isEmpty();
        });
        return started.get(0);
    }

    /** The next activity the activity starts, waited for up to the given seconds. */
    public static Intent nextStarted(ShadowActivity activity, int seconds) throws InterruptedException {
        // A one-element array lets the lambda store its result. await throws on timeout, so the
        // value returned is never null.
        Intent[] opened = new Intent[1];
        await(() -> (opened[0] = activity.getNextStartedActivity()) != null, seconds);
        return opened[0];
    }

    /** The language popup (English, then Simplified Chinese), then Start in the next step. */
    public static void chooseLanguagesAndStart() throws Exception {
        await(() -> latestPopup() != null && latestPopup().isShowing(), 30);
        PopupWindow languages = latestPopup();
        tapRow(languages, "English");
        tapRow(languages, "简体中文");
        // The popups are compared by identity, so the step popup counts only once a window other
        // than the language one is the latest and is showing.
        await(() -> latestPopup() != languages && latestPopup().isShowing(), 10);
        tapRow(latestPopup(), RuntimeEnvironment.getApplication().getString(R.string.pop_step_next_start));
    }

    /**
     * The latest popup window recorded by the application's shadow, or null when none has been
     * shown.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void tapRow(PopupWindow popup, String text) {
        View row = find(popup.getContentView(), text);
        if (row == null) throw new AssertionError("no row " + text);
        row.performClick();
        // Idles the main looper so that work posted by the click runs before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // Matching by suffix lets a row whose text carries a prefix still match. The first match
        // in depth-first order wins, null means none, and hidden views are searched too.
        if (view instanceof TextView && ((TextView) view).getText().toString().endsWith(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
