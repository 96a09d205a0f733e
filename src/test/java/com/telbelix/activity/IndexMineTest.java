/*
 * Drives the app from SplashActivity into IndexActivity under Robolectric and covers the tabs, the
 * Mine tab's daily sign-in, logout, account deletion, the update check and the pager swipe. Each
 * test calls logIn, which keeps the server, the user and the saved access token in fields, so the
 * assertions can check server-side state such as tokens, users and the shell balance. start routes
 * through the splash screen, and open records every IndexActivity controller so stopIndex can tear
 * them down. Asynchronous results are waited on with StandInTestServer.await and settle, not with
 * fixed sleeps.
 */
package com.telbelix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.R;
import com.framework.network.repository.LoginRepository;
import com.standin.server.StandInServer;
import com.standin.server.StandInServer.User;
import com.standin.server.StandInTestServer;
import com.talviro.translator.mvp.activity.CancelAccountActivity;
import com.talviro.translator.mvp.activity.SetAccountActivity;
import com.talviro.translator.mvp.activity.SplashActivity;
import com.talviro.translator.mvp.activity.UserInfoActivity;
import com.telbelix.bean.RewardBean;
import com.utils.Constants;
import com.utils.SPUtil;
import com.widget.CustomScrollViewPager;
import com.widget.dialog.CancelAccountSuccessDialog;
import com.widget.dialog.WalletRulesDialog;
import com.widget.dialog.WalletSignDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.standin.server.Screens.startedActivity;
import static com.standin.server.StandInTestServer.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen and the Mine tab against the stand-in server, from the splash screen on.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexMineTest {

    /**
     * Set by logIn, or directly in the update test, and read by the assertions on the server's
     * tokens and users maps.
     */
    private StandInServer server;
    private User user;
    /**
     * The access token saved in SPUtil at login; the logout test checks that the server no longer
     * holds it.
     */
    private String token;
    /**
     * Holds every IndexActivity built through open, so stopIndex can end each one; activities
     * built directly with Robolectric are not tracked here.
     */
    private final List<ActivityController<IndexActivity>> started = new ArrayList<>();

    @After
    public void stopIndex() {
        // Ends controllers in the order they were opened; the sign-in test opens two against the
        // same user.
        for (ActivityController<IndexActivity> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aLoggedInUserLandsOnTheTabsWithTokenAndReward() throws Exception {
        IndexActivity index = start("13900000801");
        SPUtil sp = SPUtil.getInstance(index);
        // The tabs save the region token and the reward from requests that finish later, so the
        // test polls until both are stored before reading them.
        StandInTestServer.await(() -> !sp.getString(Constants.regionTokenKey, "").isEmpty()
                && sp.getObject(Constants.rewardBeanKey) != null);
        assertEquals("eastasia", sp.getString(Constants.regionValueKey));
        assertEquals(50, ((RewardBean) sp.getObject(Constants.rewardBeanKey)).getFirst_register_reward());

        // Clicking the tab labels switches pages; fragments 1 and 2 must become resumed, which
        // shows that the matching page is in front.
        index.findViewById(R.id.tv_history).performClick();
        assertTrue(index.fragments[1].isResumed());
        index.findViewById(R.id.tv_mine).performClick();
        assertTrue(index.fragments[2].isResumed());
        assertTrue(index.findViewById(R.id.cl_exit).isShown());
    }

    @Test
    public void theRulesIconWaitsForTheReward() throws Exception {
        IndexActivity index = start("13900000806");
        index.findViewById(R.id.tv_mine).performClick();
        // The reward is removed after the Mine tab is open, so the rules icon finds no reward and
        // must not open WalletRulesDialog.
        SPUtil.getInstance(index).remove(Constants.rewardBeanKey);
        index.findViewById(R.id.iv_rules_help).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof WalletRulesDialog);
    }

    @Test
    public void loggingOutFromMineClosesTheTabsAndOpensWelcome() throws Exception {
        IndexActivity index = start("13900000802");
        index.findViewById(R.id.tv_mine).performClick();
        index.findViewById(R.id.cl_exit).performClick();
        // The latest dialog is the confirmation that the exit row just opened; tv_ok confirms the
        // logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();

        assertEquals(WelcomeActivity.class.getName(), startedActivity().getComponent().getClassName());
        assertTrue(index.isFinishing());
        // Logout must also drop the token on the server, not only clear the local session.
        assertFalse(server.tokens.containsKey(token));
    }

    @Test
    public void checkingForUpdatesOffersOnlyANewerVersion() throws Exception {
        // No login is needed here; UserInfoActivity is built on its own.
        server = StandInTestServer.get();
        server.putRelease("android", 167, "fixes", server.pageUrl("app.apk"), false);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.cl_update).performClick();
        StandInTestServer.await(() -> info.updateDialog != null && info.updateDialog.isShowing());
        // The dialog is dismissed and the field cleared, so the later assertNull reflects only the
        // second click.
        info.updateDialog.dismiss();
        info.updateDialog = null;

        // A release numbered 166, whose notes say "this build", must not raise a dialog, while 167
        // above did.
        server.putRelease("android", 166, "this build", server.pageUrl("app.apk"), false);
        info.findViewById(R.id.cl_update).performClick();
        // Settles twice to give the second check's request and callback time to run before
        // asserting that no dialog was made.
        StandInTestServer.settle();
        StandInTestServer.settle();
        assertNull(info.updateDialog);
    }

    @Test
    public void signingInRaisesTheBalanceOnceADay() throws Exception {
        IndexActivity index = start("13900000803");
        index.findViewById(R.id.tv_mine).performClick();
        View sign = index.findViewById(R.id.cl_mine_sign);
        // The sign row is only usable once the tab has loaded the sign state, so the click waits
        // until it is shown and enabled.
        StandInTestServer.await(() -> sign.isShown() && sign.isEnabled());
        sign.performClick();
        StandInTestServer.await(() -> ShadowDialog.getLatestDialog() instanceof WalletSignDialog);
        TextView shells = index.findViewById(R.id.tv_shell_num);
        // Each poll advances the main looper by 100 ms so that posted updates to the balance text
        // run; the text must reach "5".
        StandInTestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "5".contentEquals(shells.getText());
        });
        // The server balance must match the screen: one sign-in credits 5 shells.
        assertEquals(5, user.shell);
        assertFalse(sign.isEnabled());

        // A second IndexActivity for the same user reads the sign state back from the server; the
        // row must load disabled and the balance stay at 5, so a day's sign-in counts once.
        IndexActivity again = open(new Intent(index, IndexActivity.class));
        again.findViewById(R.id.tv_mine).performClick();
        View signAgain = again.findViewById(R.id.cl_mine_sign);
        StandInTestServer.await(() -> signAgain.isShown() && !signAgain.isEnabled());
        assertEquals(5, user.shell);
    }

    @Test
    public void deletingTheAccountEndsTheSession() throws Exception {
        IndexActivity index = start("13900000804");
        index.findViewById(R.id.tv_mine).performClick();
        index.findViewById(R.id.cl_account).performClick();
        // Robolectric does not launch started activities itself, so SetAccountActivity is built
        // from the intent that the account row started.
        Activity setAccount = Robolectric.buildActivity(SetAccountActivity.class, startedActivity()).setup().get();
        setAccount.findViewById(R.id.cl_login_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // The cancel screen is built from the intent started by confirming the dialog; the exact
        // cancel_account_sentence resource is typed before OK.
        Activity cancel = Robolectric.buildActivity(CancelAccountActivity.class, startedActivity()).setup().get();
        ((EditText) cancel.findViewById(R.id.et_content)).setText(cancel.getString(R.string.cancel_account_sentence));
        cancel.findViewById(R.id.tv_ok).performClick();
        // Deletion goes through the server, so the test waits for the success dialog before
        // confirming it.
        StandInTestServer.await(() -> ShadowDialog.getLatestDialog() instanceof CancelAccountSuccessDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();

        assertEquals(WelcomeActivity.class.getName(), startedActivity().getComponent().getClassName());
        assertTrue(index.isFinishing());
        assertFalse(SPUtil.getInstance(cancel).getBoolean(Constants.isLoginKey, false));
        // The user must be gone from the server's users, not only logged out locally.
        assertFalse(server.users.containsValue(user));
        List<Object> heard = new ArrayList<>();
        // A new request made after deletion must come back as "not logged in", which proves the
        // session is gone on the server.
        new LoginRepository().getUserInfo(recorder(heard));
        StandInTestServer.await(() -> heard.size() == 1);
        assertEquals("not logged in", heard.get(0));
    }

    @Test
    public void aSentenceThatDoesNotMatchIsRefused() throws Exception {
        // Only logs in; the cancel screen is built directly without the tabs.
        logIn("13900000805");
        Activity cancel = Robolectric.buildActivity(CancelAccountActivity.class).setup().get();
        ((EditText) cancel.findViewById(R.id.et_content)).setText("我确定注销账号。");
        // The text set just above differs from the cancel_account_sentence resource, so OK must
        // show tv_warn instead of deleting.
        cancel.findViewById(R.id.tv_ok).performClick();

        assertEquals(View.VISIBLE, cancel.findViewById(R.id.tv_warn).getVisibility());
        // Idling half a second gives any request a chance to run; the user must still exist
        // afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(server.users.containsValue(user));
    }

    @Test
    public void aScrollablePagerSwipesToTheNextTab() throws Exception {
        IndexActivity index = start("13900000806");
        CustomScrollViewPager pager = index.findViewById(R.id.vp_index);
        // Turns on scrolling before dispatching the gesture, so this test covers the swipe path.
        pager.setScrollable(true);
        long down = SystemClock.uptimeMillis();
        // The drag starts at x 300 and moves left in 20 px steps (280, 260 … 20), each MOVE timed
        // 300 − x ms after the down (20 ms, then up to 280 ms), with UP at 300 ms; a 280 px
        // leftward drag must page from 0 to 1.
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 10, 0));
        for (int x = 280; x >= 20; x -= 20) {
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 300 - x, MotionEvent.ACTION_MOVE, x, 10, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, 20, 10, 0));
        // Idles a second so the page settling animation finishes before getCurrentItem is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());
    }

    /** Logs in, then starts the app at its splash screen, which routes to the tabs. */
    private IndexActivity start(String phone) throws Exception {
        logIn(phone);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = startedActivity();
        // A logged-in user must be routed from the splash screen straight to IndexActivity; any
        // other screen fails the test here.
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        return open(next);
    }

    private IndexActivity open(Intent intent) {
        // setup drives the activity through create, start and resume, so its views and fragments
        // exist when the test clicks them.
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class, intent).setup();
        started.add(controller);
        return controller.get();
    }

    private void logIn(String phone) throws Exception {
        server = StandInTestServer.get();
        user = StandInTestServer.logIn(phone);
        // Reads the token that the login stored in the application-wide SPUtil.
        token = SPUtil.getInstance(RuntimeEnvironment.getApplication()).getString(Constants.accessTokenKey);
    }
}
