/*
 * Robolectric tests that drive IndexActivity's Home and History tabs through real clicks, popups
 * and dialogs against a StandInServer. Each test calls logIn to get the server and a user, seeds
 * that user's sessions, and then builds the activity with start(). Results are polled with
 * StandInTestServer.await and checked in two places: on screen through texts(), and on the
 * server's Session objects. The helpers find, rows and rename locate rows by the text they show.
 */
package com.telbelix.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.adapter.WaitSeeAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.standin.server.StandInServer;
import com.standin.server.StandInServer.Session;
import com.standin.server.StandInServer.User;
import com.standin.server.StandInTestServer;
import com.telbelix.activity.IndexActivity;
import com.telbelix.fragment.home.HomeFragment;
import com.telbelix.bean.VideoInfoBean;
import com.widget.dialog.SlideRenameDialog;
import com.widget.dialog.WalletNewPeopleDialog;
import com.widget.popupWindow.PopSlideWindow;
import com.widget.pullrefreshLayout.PullRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.standin.server.Screens.texts;
import static com.standin.server.StandInTestServer.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Home and History tabs as IndexActivity hosts them, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeHistoryTabsTest {

    /**
     * Both are set by logIn and stay null until it runs, so each test calls logIn before it seeds
     * sessions or calls start().
     */
    private StandInServer server;
    private User user;

    /**
     * Seeds a chat, a sim_int and a video session, but only the video gets mediaType 2 and
     * waitSee, and it is the one the test then clicks inside recycler_wait_see.
     */
    @Test
    public void homeShowsBothListsReadRemovesTheVideoAndTheRewardComesOnce() throws Exception {
        logIn("13900000101");
        server.addSession(user, "chat", "Hello chat");
        server.addSession(user, "sim_int", "Team meeting");
        Session video = server.addSession(user, "video", "Cat video");
        video.mediaType = 2;
        video.waitSee = true;

        HomeFragment fragment = start().homeFragment;
        View home = fragment.getView();
        RecyclerView waitSee = home.findViewById(R.id.recycler_wait_see);
        StandInTestServer.await(() -> texts(home).containsAll(Arrays.asList("Hello chat", "Team meeting", "Cat video")));

        // Marking the clip read must clear waitSee on the server Session and also drop the row
        // from the watch-later list; both are polled rather than asserted at once.
        find(waitSee, "Cat video").findViewById(R.id.tv_wait_see_read).performClick();
        StandInTestServer.await(() -> !video.waitSee && !texts(waitSee).contains("Cat video"));

        View reward = home.findViewById(R.id.ll_reward);
        StandInTestServer.await(() -> reward.getVisibility() == View.VISIBLE);
        reward.performClick();
        StandInTestServer.await(() -> ShadowDialog.getLatestDialog() instanceof WalletNewPeopleDialog);
        // The second click comes only after the first dialog is up. Counting every shown
        // WalletNewPeopleDialog, rather than only the latest, is what would reveal a second one,
        // and the reward view must end GONE.
        reward.performClick();
        settle();
        long shown = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof WalletNewPeopleDialog).count();
        assertEquals(1, shown);
        assertEquals(View.GONE, reward.getVisibility());
    }

    /**
     * getNextStartedActivity returns and removes the oldest intent not yet read, so each check
     * reads the intent started by the click just before it.
     */
    @Test
    public void homeStartButtonsOpenTheirScreensAndDialogs() throws Exception {
        logIn("13900000103");
        HomeFragment fragment = start().homeFragment;
        View home = fragment.getView();
        ShadowActivity activity = shadowOf(fragment.requireActivity());

        home.findViewById(R.id.cl_chat_label).performClick();
        assertEquals("com.telbelix.activity.ChatActivity", activity.getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.cl_camera).performClick();
        assertTrue(activity.getNextStartedActivity().getBooleanExtra("camera", false));
        home.findViewById(R.id.cl_simult).performClick();
        assertEquals("com.telbelix.activity.SelectSimultTypeActivity", activity.getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.cl_podcast).performClick();
        settle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Podcast"));
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick();

        // The page served here holds a video element. Its pageUrl is typed into the dialog, and
        // the VideoActivity intent must carry that same URL plus a VideoInfoBean.
        server.putPage("clip.html", "<html><head><title>Clip</title></head><body><video src=\"clip.mp4\"></video></body></html>");
        home.findViewById(R.id.cl_video).performClick();
        settle();
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(texts(video.getWindow().getDecorView()).contains("Video"));
        ((EditText) video.findViewById(R.id.et_content)).setText(server.pageUrl("clip.html"));
        video.findViewById(R.id.tv_url).performClick();
        // A one-element array lets the polled lambda keep the intent it took, since a lambda
        // cannot assign a local variable.
        Intent[] opened = new Intent[1];
        StandInTestServer.await(() -> (opened[0] = activity.getNextStartedActivity()) != null);
        assertEquals("com.telbelix.activity.VideoActivity", opened[0].getComponent().getClassName());
        assertEquals(server.pageUrl("clip.html"), opened[0].getStringExtra("url"));
        assertTrue(opened[0].getSerializableExtra("videoInfo") instanceof VideoInfoBean);
    }

    @Test
    public void historyGroupsByDateRenamesAndDeletes() throws Exception {
        logIn("13900000102");
        Session alpha = server.addSession(user, "chat", "Alpha");
        Session beta = server.addSession(user, "sim_int", "Beta");
        // Beta is moved one day back and Gamma ten days back, so with Alpha each date header holds
        // exactly one row; rows() compares headers and titles in their exact order.
        beta.updatedAt = Instant.now().minus(1, ChronoUnit.DAYS);
        Session gamma = server.addSession(user, "chat", "Gamma");
        gamma.updatedAt = Instant.now().minus(10, ChronoUnit.DAYS);

        IndexActivity activity = start();
        activity.findViewById(R.id.tv_history).performClick();
        View history = activity.fragments[1].getView();
        RecyclerView list = history.findViewById(R.id.rv_slide_title);
        List<String> grouped = Arrays.asList("Today", "Alpha", "Yesterday", "Beta", "Previous 30 days", "Gamma");
        StandInTestServer.await(() -> rows(list).equals(grouped));

        rename(list, "Beta", "Renamed");
        StandInTestServer.await(() -> texts(list).contains("Renamed"));
        PullRefreshLayout refresh = history.findViewById(R.id.srl_slide_refresh);
        // Calling mListener.onRefresh() starts the reload without a simulated drag; once
        // mRefreshing drops, the renamed title must survive a fresh load.
        refresh.mListener.onRefresh();
        StandInTestServer.await(() -> !refresh.mRefreshing);
        assertEquals(Arrays.asList("Today", "Alpha", "Yesterday", "Renamed", "Previous 30 days", "Gamma"), rows(list));

        // An empty new title must change nothing: the server Session keeps Alpha and the row still
        // shows it.
        rename(list, "Alpha", "");
        settle();
        assertEquals("Alpha", alpha.title);
        assertTrue(texts(list).contains("Alpha"));

        // Deleting Gamma must remove it from server.sessions and also drop the Previous 30 days
        // header, which had no other row.
        find(list, "Gamma").performLongClick();
        PopSlideWindow.popupWindow.getContentView().findViewById(R.id.cl_slide_del).performClick();
        StandInTestServer.await(() -> !texts(list).contains("Gamma"));
        assertFalse(server.sessions.contains(gamma));
        assertEquals(Arrays.asList("Today", "Alpha", "Yesterday", "Renamed"), rows(list));
    }

    @Test
    public void aFailedWatchLaterLoadMoreKeepsTheRowsAndAsksForThatPageAgain() throws Exception {
        logIn("13900000104");
        // Each clip is i seconds older than now, so Clip 1 is newest and Clip 25 oldest; 25 rows
        // make a first page of 20 and a second of 5.
        for (int i = 1; i <= 25; i++) {
            Session video = server.addSession(user, "video", "Clip " + i);
            video.mediaType = 2;
            video.waitSee = true;
            video.updatedAt = Instant.now().minusSeconds(i);
        }
        View home = start().homeFragment.getView();
        RecyclerView waitSee = home.findViewById(R.id.recycler_wait_see);
        List<?> rows = ((WaitSeeAdapter) waitSee.getAdapter()).getData();
        StandInTestServer.await(() -> rows.size() == 20);
        SmartRefreshLayout refresh = home.findViewById(R.id.srl_slide_refresh);
        OnLoadMoreListener loadMore = ReflectionHelpers.getField(refresh, "loadMoreListener");

        // The retry after the awaited failure must bring the total from 20 to exactly 25, so the
        // failed page is asked for again rather than skipped or doubled. The count is re-read from
        // getData() because the adapter may hold a different list object by then.
        AtomicBoolean failed = StandInTestServer.failOnce("get_media_title_list");
        loadMore.onLoadMore(refresh);
        StandInTestServer.await(failed::get);
        settle();
        assertTrue(waitSee.isShown());
        loadMore.onLoadMore(refresh);
        StandInTestServer.await(() -> ((WaitSeeAdapter) waitSee.getAdapter()).getData().size() == 25);
    }

    @Test
    public void aPullWhileSearchingLeavesTheNextPullWorking() throws Exception {
        logIn("13900000105");
        server.addSession(user, "chat", "Alpha");
        IndexActivity activity = start();
        activity.findViewById(R.id.tv_history).performClick();
        View history = activity.fragments[1].getView();
        RecyclerView list = history.findViewById(R.id.rv_slide_title);
        StandInTestServer.await(() -> texts(list).contains("Alpha"));
        EditText search = history.findViewById(R.id.et_slide_search);
        PullRefreshLayout refresh = history.findViewById(R.id.srl_slide_refresh);

        // The first pull runs with "Al" in the search box. The second follows without waiting for
        // it, with the box cleared and Beta added, and Beta showing proves the second pull still
        // loads.
        search.setText("Al");
        refresh.mListener.onRefresh();
        search.setText("");
        server.addSession(user, "chat", "Beta");
        refresh.mListener.onRefresh();
        StandInTestServer.await(() -> texts(list).contains("Beta"));
    }

    @Test
    public void historyListKeepsItsPaddingOnRelayoutAndLoadsOnPullUp() throws Exception {
        logIn("13900000104");
        IndexActivity activity = start();
        activity.findViewById(R.id.tv_history).performClick();
        PullRefreshLayout refresh = activity.fragments[1].getView().findViewById(R.id.srl_slide_refresh);
        // A top padding of 20 must still put mTarget's top at 20 after three layout passes, each
        // given 100 ms of main-looper time.
        refresh.setPadding(0, 20, 0, 0);
        for (int pass = 0; pass < 3; pass++) {
            refresh.requestLayout();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(20, refresh.mTarget.getTop());

        // The flag is an array so the listener lambda can set it; setLoading(true) must call the
        // OnLoadListener within one second of looper time.
        boolean[] loaded = {false};
        refresh.setOnLoadListener(() -> loaded[0] = true);
        refresh.setLoading(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(loaded[0]);
    }

    /**
     * Long-presses the row and picks rename in the static PopSlideWindow.popupWindow. It fails
     * unless the latest dialog is a SlideRenameDialog, then confirms newTitle with tv_ok.
     */
    private void rename(RecyclerView list, String title, String newTitle) {
        find(list, title).performLongClick();
        PopSlideWindow.popupWindow.getContentView().findViewById(R.id.cl_slide_rename).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SlideRenameDialog);
        ((EditText) dialog.findViewById(R.id.et_content)).setText(newTitle);
        dialog.findViewById(R.id.tv_ok).performClick();
    }

    private static IndexActivity start() {
        // setup() takes the activity through create, start, resume and visible, so the fragments'
        // views exist when the caller reads them.
        return Robolectric.buildActivity(IndexActivity.class).setup().get();
    }

    /** The row of the list that shows the text. */
    private static View find(RecyclerView list, String text) {
        // Only attached child views are searched, so a row scrolled out of the RecyclerView is not
        // found; the first match wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The texts of the list's session rows and headers, without the footer. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = texts(list);
        rows.remove("No more records");
        return rows;
    }

    private void logIn(String phone) throws Exception {
        server = StandInTestServer.get();
        user = StandInTestServer.logIn(phone);
    }
}
