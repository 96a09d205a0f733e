/*
 * Drives the welcome and login screens with Robolectric, building each screen from the Intent the
 * previous one started, as Robolectric does not launch them itself. click first asserts that the
 * view is enabled, next and follow check the started class before building it, and awaitNext waits
 * on Screens.nextStarted for navigation that follows a network reply. StandInTestServer supplies
 * releases, SMS codes, users and replaceable endpoints; SignInService.lastCode returns the last
 * code sent to an email address. A login counts as successful when Constants.isLoginKey is set in
 * SPUtil and NikeNameActivity is started.
 */
package com.telbelix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.standin.server.Screens;
import com.standin.server.StandInServer;
import com.standin.server.StandInServer.Endpoint;
import com.standin.server.StandInServer.Failure;
import com.standin.server.StandInTestServer;
import com.talviro.translator.mvp.activity.NikeNameActivity;
import com.talviro.translator.mvp.activity.WebActivity;
import com.telbelix.presenter.WelcomePresenter;
import com.telbelix.view.WelcomeView;
import com.utils.Constants;
import com.utils.SPUtil;
import com.widget.popupWindow.PopCityWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import signin.SignInService;

import static com.standin.server.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screens from the welcome screen on, against the server and sign-in stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    @Test
    public void welcomeChecksVersionOpensTermsAndSignsInWithGoogle() throws Exception {
        StandInServer server = StandInTestServer.get();
        server.putRelease("android", 167, "fixes", server.pageUrl("app.apk"), false);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // A newer release in the store makes the welcome screen show its version dialog.
        StandInTestServer.await(() -> welcome.versionDialog != null && welcome.versionDialog.isShowing());

        Spanned protocol = (Spanned) welcome.protocolText.getText();
        // The first clickable span is called directly, since clicking the TextView would not reach
        // a span without a touch position.
        protocol.getSpans(0, protocol.length(), ClickableSpan.class)[0].onClick(welcome.protocolText);
        WebActivity terms = follow(welcome, WebActivity.class);
        // The WebActivity started by the span must load Constants.termsUrl.
        assertEquals(Constants.termsUrl, shadowOf((WebView) terms.findViewById(R.id.wv_url)).getLastLoadedUrl());

        click(welcome, R.id.cl_google);
        awaitNext(welcome, NikeNameActivity.class);
        assertTrue(SPUtil.getInstance(welcome).getBoolean(Constants.isLoginKey));
    }

    @Test
    public void phoneCodeLogin() throws Exception {
        StandInServer server = StandInTestServer.get();
        WelcomeActivity welcome = welcome(R.id.cl_phone);
        // Peeks so the intent stays queued for follow, while keeping its request code for
        // assertWelcomeCloses.
        ShadowActivity.IntentForResult opened = shadowOf(welcome).peekNextStartedActivityForResult();
        LoginInterPhoneActivity screen = follow(welcome, LoginInterPhoneActivity.class);
        click(screen, R.id.tv_phone);
        shadowOf(Looper.getMainLooper()).idle();
        // The country popup is shown after the looper idles; the row at position 1 must set the
        // code to "+355".
        RecyclerView countries = PopCityWindow.getCityPopup().getContentView().findViewById(R.id.rv_city);
        countries.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("+355", screen.phoneText.getText().toString());
        type(screen, R.id.et_phone, "1390000123");
        // Ten digits must leave the countdown button disabled; the eleven digits typed next enable
        // it.
        assertFalse(screen.countdownText.isEnabled());
        type(screen, R.id.et_phone, "13900001234");
        click(screen, R.id.tv_time);
        // Confirms the dialog that comes before the code is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        StandInTestServer.await(() -> server.lastCode("13900001234") != null);
        String code = server.lastCode("13900001234");

        // Types a code that always differs from the real one: "1111" if the real code is "0000",
        // else "0000".
        type(screen, R.id.et_code, code.equals("0000") ? "1111" : "0000");
        click(screen, R.id.bt_code);
        // A wrong code must show the invalid-phone toast and leave the user logged out.
        StandInTestServer.await(() -> screen.getString(R.string.login_invalid_phone).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SPUtil.getInstance(screen).getBoolean(Constants.isLoginKey));

        type(screen, R.id.et_code, code);
        click(screen, R.id.bt_code);
        awaitNext(screen, NikeNameActivity.class);
        assertTrue(SPUtil.getInstance(screen).getBoolean(Constants.isLoginKey));
        // The phone screen must hand its result back to the welcome screen, which then finishes.
        assertWelcomeCloses(welcome, opened, screen);
    }

    @Test
    public void emailCodeLogin() throws Exception {
        StandInTestServer.get();
        WelcomeActivity welcome = welcome(R.id.cl_email);
        ShadowActivity.IntentForResult opened = shadowOf(welcome).peekNextStartedActivityForResult();
        EmailActivity screen = follow(welcome, EmailActivity.class);
        type(screen, R.id.et_phone, "ann@mail.example");
        click(screen, R.id.cb_code);
        click(screen, R.id.tv_time);
        // The code typed here is the last one SignInService sent to this address.
        type(screen, R.id.et_code, SignInService.lastCode("ann@mail.example"));
        click(screen, R.id.bt_code);
        awaitNext(screen, NikeNameActivity.class);
        assertTrue(SPUtil.getInstance(screen).getBoolean(Constants.isLoginKey));
        assertWelcomeCloses(welcome, opened, screen);
    }

    @Test
    public void passwordResetThenPasswordLogin() throws Exception {
        StandInTestServer.get();
        LoginPasswordActivity login = follow(welcome(R.id.cl_login), LoginPasswordActivity.class);
        type(login, R.id.et_phone, "bob@mail.example");
        click(login, R.id.cb_code);
        click(login, R.id.bt_code);
        // Without a password the login button must neither start a screen nor log in.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(SPUtil.getInstance(login).getBoolean(Constants.isLoginKey));

        click(login, R.id.tv_forget_psw);
        ResetPasswordOneActivity one = follow(login, ResetPasswordOneActivity.class);
        click(one, R.id.cb_code);
        click(one, R.id.tv_time);
        type(one, R.id.et_code, SignInService.lastCode("bob@mail.example"));
        click(one, R.id.bt_code);
        ResetPasswordTwoActivity two = follow(one, ResetPasswordTwoActivity.class);
        click(two, R.id.cb_code);
        click(two, R.id.bt_code);
        // An empty new password is refused with the toast "Fail".
        assertEquals("Fail", Screens.toast());
        type(two, R.id.et_code, "secret1");
        click(two, R.id.bt_code);
        awaitNext(two, NikeNameActivity.class);
        assertTrue(SPUtil.getInstance(two).getBoolean(Constants.isLoginKey));

        // Back on the first login screen, the password set by the reset now logs in.
        type(login, R.id.et_code, "secret1");
        click(login, R.id.bt_code);
        awaitNext(login, NikeNameActivity.class);
    }

    @Test
    public void nicknameSetupThenMainScreen() throws Exception {
        StandInServer server = StandInTestServer.get();
        WelcomeActivity welcome = welcome(R.id.cl_apple);
        // Apple sign-in goes straight to NikeNameActivity, which is built from that started
        // intent.
        NikeNameActivity screen = Robolectric.buildActivity(NikeNameActivity.class, awaitNext(welcome, NikeNameActivity.class)).setup().get();
        type(screen, R.id.et_nick, "Traveller");
        click(screen, R.id.bt_set);
        // IndexActivity is given by name as a string.
        awaitNext(screen, "com.telbelix.activity.IndexActivity");
        assertEquals("Traveller", SPUtil.getInstance(screen).getString(Constants.nicknameKey));
        // The nickname must also be saved for some user on the server.
        assertTrue(server.users.values().stream().anyMatch(user -> "Traveller".equals(user.nickname)));
    }

    @Test
    public void welcomeRequestsReportBusinessErrorsToTheView() throws Exception {
        StandInServer server = StandInTestServer.get();
        // Keeps the original endpoints so the finally block can restore them for other tests.
        Endpoint register = server.endpoint("supabase_register");
        Endpoint info = server.endpoint("get_user_info");
        // Both endpoints fail with business code 1004 and the message "account closed".
        server.on("supabase_register", call -> { throw Failure.biz("1004", "account closed"); });
        server.on("get_user_info", call -> { throw Failure.biz("1004", "account closed"); });
        try {
            List<String> heard = new ArrayList<>();
            // A dynamic proxy records every view callback as "method: first argument" and returns
            // null.
            WelcomePresenter presenter = new WelcomePresenter((WelcomeView) Proxy.newProxyInstance(WelcomeView.class.getClassLoader(),
                    new Class<?>[]{WelcomeView.class}, (view, method, args) -> {
                        heard.add(method.getName() + ": " + args[0]);
                        return null;
                    }));
            // The "ios" channel has no release on the server, so the version check reports an
            // error too.
            presenter.checkVersion("ios");
            presenter.supabaseRegister();
            presenter.getUserInfo();
            // The three requests answer asynchronously, so they are compared as a set, ignoring
            // order.
            StandInTestServer.await(() -> heard.size() == 3);
            assertEquals(new HashSet<>(Arrays.asList("onVersionError: no release for this channel",
                    "onRegisterError: account closed", "onUserInfoError: account closed")), new HashSet<>(heard));
        } finally {
            server.on("supabase_register", register);
            server.on("get_user_info", info);
        }
    }

    private static WelcomeActivity welcome(int button) {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        click(welcome, button);
        return welcome;
    }

    /** The login screen's result reaches the welcome screen that opened it, which then closes. */
    private static void assertWelcomeCloses(WelcomeActivity welcome, ShadowActivity.IntentForResult opened, Activity login) {
        // A request code of 0 or more shows that the login screen was started for a result.
        assertTrue("started for a result", opened.requestCode >= 0);
        // Passes the login screen's result code back to the welcome screen as if it had finished.
        shadowOf(welcome).receiveResult(opened.intent, shadowOf(login).getResultCode(), null);
        assertTrue(welcome.isFinishing());
    }

    private static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        // A disabled view fails the test here instead of ignoring the click without notice.
        assertTrue(view.isEnabled());
        view.performClick();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static Intent next(Activity from, Class<?> screen) {
        // Takes the intent off the queue, so each started intent is followed once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, next(from, screen)).setup().get();
    }

    private static Intent awaitNext(Activity from, Class<?> screen) throws InterruptedException {
        return awaitNext(from, screen.getName());
    }

    private static Intent awaitNext(Activity from, String screen) throws InterruptedException {
        // Waits up to 10 for a started activity, for screens started after an asynchronous reply.
        Intent started = nextStarted(shadowOf(from), 10);
        assertEquals(screen, started.getComponent().getClassName());
        return started;
    }
}
