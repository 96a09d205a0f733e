/*
 * Runs presenters and LoginRepository against StandInServer and records every reply in heard. The
 * first test goes through the version check, verification code, registration and user info, and
 * waits for the list to grow by one after each call so replies stay in request order. The second
 * test checks which ApiCallback branch each kind of reply reaches.
 */
package com.framework.network;

import com.app.MyApp;
import com.framework.network.callback.ApiCallback;
import com.framework.network.repository.LoginRepository;
import com.standin.server.StandInServer;
import com.standin.server.StandInTestServer;
import com.telbelix.bean.RegisterResp;
import com.telbelix.bean.UserInfoBean;
import com.telbelix.bean.VerifCodeBean;
import com.telbelix.bean.VersionBean;
import com.telbelix.presenter.LoginPhonePresenter;
import com.telbelix.presenter.WelcomePresenter;
import com.telbelix.view.LoginPhoneView;
import com.telbelix.view.WelcomeView;
import com.utils.Constants;
import com.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Presenter -> repository -> DataManager -> RetrofitService -> stand-in server, and back on the
 * main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkStackTest {

    /**
     * Shared by both tests' views and callbacks; its indexes match request order only because each
     * request is awaited before the next one is sent.
     */
    private final List<Object> heard = new ArrayList<>();

    @Test
    public void presentersReachTheStandInAndBack() throws Exception {
        StandInServer server = StandInTestServer.get();
        // Registers a non-mandatory release with code 167 for the server to answer the version
        // check with.
        server.putRelease("android", 167, "fixes", server.pageUrl("app.apk"), false);

        new WelcomePresenter(welcomeView()).checkVersion("android");
        // Blocks until the reply has been delivered and added to heard.
        StandInTestServer.await(() -> heard.size() == 1);
        assertEquals(167, (int) ((VersionBean) heard.get(0)).getCode());

        LoginPhonePresenter login = new LoginPhonePresenter(loginView());
        login.getVerifCode("13900000001");
        StandInTestServer.await(() -> heard.size() == 2);
        // The code is taken from the server's record of what it sent to this number, so
        // registration succeeds.
        login.register("13900000001", "", server.lastCode("13900000001"));
        StandInTestServer.await(() -> heard.size() == 3);
        RegisterResp registered = (RegisterResp) heard.get(2);
        assertEquals("13900000001", registered.getPhone());
        // The token from registration is stored below so the user-info request is sent as a
        // logged-in user.
        assertNotNull(registered.getAccess_token());

        SPUtil prefs = SPUtil.getInstance(MyApp.instance);
        prefs.put(Constants.accessTokenKey, registered.getAccess_token());
        // Both the token and the login flag are set before getUserInfo runs.
        prefs.put(Constants.isLoginKey, true);
        login.getUserInfo();
        StandInTestServer.await(() -> heard.size() == 4);
        // The nickname given at registration must come back from user info.
        assertEquals(registered.getNickname(), ((UserInfoBean) heard.get(3)).getNickname());
    }

    @Test
    public void repliesAreSortedIntoTheCallbackBranches() throws Exception {
        // Starts the server; the returned object is not needed in this test.
        StandInTestServer.get();
        LoginRepository repository = new LoginRepository();

        repository.getVerifCode("13900000002", recorder());
        StandInTestServer.await(() -> heard.size() == 1);
        // A wrong code is expected to come back through onGatewayError with 1001, not through
        // onBizError.
        repository.register("13900000002", "", "wrong", recorder());
        StandInTestServer.await(() -> heard.size() == 2);
        // This test stores no token before asking, and the expected reply is a gateway 401.
        repository.getUserInfo(recorder());
        StandInTestServer.await(() -> heard.size() == 3);

        assertEquals("success", heard.get(0));
        assertEquals("gateway 1001", heard.get(1));
        assertEquals("gateway 401", heard.get(2));
    }

    private ApiCallback<Object> recorder() {
        // Turns each branch into a short string, with the code added for errors, so one list can
        // be compared against the expected outcomes.
        return new ApiCallback<Object>() {
            @Override
            public void onReqSuccess(Object data) {
                heard.add("success");
            }

            @Override
            public void onBizError(String code, String msg) {
                heard.add("biz " + code);
            }

            @Override
            public void onGatewayError(String code, String msg) {
                heard.add("gateway " + code);
            }

            @Override
            public void onOtherError(String code, String msg) {
                heard.add("other " + code);
            }
        };
    }

    private WelcomeView welcomeView() {
        // Success and error replies both land in heard, so a failure shows up as a wrong type at
        // the cast in the test.
        return new WelcomeView() {
            public void onVersionSuccess(VersionBean versionBean) { heard.add(versionBean); }
            public void onVersionError(String msg) { heard.add(msg); }
            public void onRegisterSuccess(RegisterResp registerResp) { heard.add(registerResp); }
            public void onRegisterError(String msg) { heard.add(msg); }
            public void onUserInfoSuccess(UserInfoBean userInfoBean) { heard.add(userInfoBean); }
            public void onUserInfoError(String msg) { heard.add(msg); }
        };
    }

    private LoginPhoneView loginView() {
        return new LoginPhoneView() {
            public void onVerifCodeSuccess(VerifCodeBean verifCodeBean) { heard.add(verifCodeBean); }
            public void onVerifCodeError(String msg) { heard.add(msg); }
            public void onRegisterSuccess(RegisterResp registerResp) { heard.add(registerResp); }
            public void onRegisterError(String msg) { heard.add(msg); }
            public void onUserInfoSuccess(UserInfoBean userInfoBean) { heard.add(userInfoBean); }
            public void onUserInfoError(String msg) { heard.add(msg); }
        };
    }
}
