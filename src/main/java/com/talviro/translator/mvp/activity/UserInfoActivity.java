/*
 * Personal center screen. It loads the avatar and nickname from SPUtil, and its rows open account
 * settings, about, a logout dialog or a version check. UserInfoPresenter reports back through the
 * UserInfoView callbacks. A version newer than 166 opens CheckVersionDialog, whose confirm starts
 * the APK download. A successful logout clears the session keys from prefs, opens the welcome
 * screen, posts "finish" on the index screen's tag and closes this screen. Both failures show the
 * same network toast.
 */
package com.talviro.translator.mvp.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.utils.GlideUtil;
import com.utils.PageNavigator;
import com.utils.Constants;
import com.utils.StringUtils;
import com.utils.SPUtil;

import com.framework.base.BaseActivity;
import com.talviro.translator.R;
import com.app.MyApp;
import com.telbelix.bean.VersionBean;
import com.gyf.immersionbar.ImmersionBar;

import com.widget.dialog.CheckVersionDialog;
import com.widget.dialog.LogOutDialog;

import com.utils.ToastUtils;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import com.telbelix.presenter.UserInfoPresenter;

import com.telbelix.view.UserInfoView;

/**
 * 个人中心
 */
public class UserInfoActivity extends BaseActivity implements UserInfoView {

    public SPUtil prefs;
    public TextView nickNameView;
    public LogOutDialog logoutDialog;
    public CheckVersionDialog updateDialog;
    /**
     * Created during construction, before onCreate, so the click handlers can use it.
     */
    public UserInfoPresenter presenter = new UserInfoPresenter(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        prefs = SPUtil.getInstance(this);
        initViews();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onAccountClick(View view) {
        PageNavigator.skip2SetAccountActivity(this);
    }
    private void onExitClick(View view) {
        showLogoutDialog();
    }
    private void onUpdateClick(View view) {
        // The answer arrives through onVersionSuccess or onVersionError.
        presenter.checkVersion("android");
    }
    private void onAboutClick(View view) {
        PageNavigator.skip2AboutUsActivity(this);
    }

    /**
     * 退出登录
     */
    private void onLogoutConfirm(int id, Dialog dialog) {
        // LogOutDialog confirms with id 1.
        if (id == 1) {
            //退出登录
            presenter.logout();
        }
    }

    private void onUpdateConfirm(VersionBean bean, int id, Dialog dialog) {
        // Only id 1 starts downloading from the bean's url. Any other id does nothing here.
        if (id == 1) {
            PageNavigator.skip2DownloadApk(this, bean.getUrl());
        }
    }

    @SuppressLint("CheckResult")
    @Subscriber(mode = ThreadMode.MAIN, tag = "app/Activity/nickname")
    private void onUpdateNickName(String value){
        // The posted value is ignored. The nickname is re-read from prefs, falling back to a fixed
        // prefix followed by the stored user id.
        nickNameView.setText(prefs.getString(Constants.NICK_NAME,"\u7ffb\u8bd1\u5bb610100"+prefs.getString(Constants.USER_ID)));
    }

    public final void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        ImageView imageView=findViewById(R.id.iv_avatar);
        nickNameView = findViewById(R.id.tv_user_name);

        // An empty stored avatar URL shows the bundled default avatar instead.
        if (StringUtils.isEmpty(prefs.getString(Constants.AVATAR_URL))) {
            GlideUtil.INSTANCE.glideCircleAvatar(this,imageView,R.mipmap.icon_default_avatar);

        } else {
            GlideUtil.INSTANCE.glideCircleAvatar(this,imageView,prefs.getString(Constants.AVATAR_URL));
        }
        nickNameView.setText(prefs.getString(Constants.NICK_NAME, "\u7ffb\u8bd1\u5bb610100" + prefs.getString(Constants.USER_ID)));

        findViewById(R.id.cl_account).setOnClickListener(this::onAccountClick);
        findViewById(R.id.cl_exit).setOnClickListener(this::onExitClick);
        findViewById(R.id.cl_update).setOnClickListener(this::onUpdateClick);
        findViewById(R.id.cl_about_us).setOnClickListener(this::onAboutClick);
    }

    /**
     * 退出登录确认
     */
    public final void showLogoutDialog() {
        // Each tap builds a new dialog. The earlier reference is dropped without being dismissed.
        logoutDialog = null;
        logoutDialog = new LogOutDialog(this, this::onLogoutConfirm);
        logoutDialog.show();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.transparent)
                .navigationBarDarkIcon(true)
                .init();
    }

    @Override
    public void onVersionError(String msg) {
        // A failed version check shows the same toast as a failed logout.
        onLogoutError(msg);
    }
    /**
     * The server code is compared with 166: for example, 167 opens the update dialog, while 166 or
     * lower leaves the screen as it is.
     */
    @Override
    public void onVersionSuccess(VersionBean bean) {
        // 166 is the version code of this build
        if (StringUtils.isNotEmpty(bean.getCode())  && bean.getCode()>166) {
            showUpdateDialog(bean);
        }
    }

    /**
     * 更新版本
     */
    public final void showUpdateDialog(VersionBean bean) {
        updateDialog = null;
        updateDialog = new CheckVersionDialog(this, bean, (id, dialog) -> onUpdateConfirm(bean, id, dialog));
        updateDialog.show();
    }
    @Override
    public void onLogoutError(String msg) {
        ToastUtils.show("\u8bf7\u68c0\u67e5\u7f51\u7edc");
    }

    @Override
    public void onLogoutSuccess() {
        // This local SPUtil comes from the application instance and shadows the field. Exactly
        // eight keys are removed, and other stored values such as AVATAR_URL and PHONE stay.
        SPUtil prefs = SPUtil.getInstance(MyApp.instance);
        prefs.remove(Constants.TOKEN);
        prefs.remove(Constants.PUSH_TOKEN);
        prefs.remove(Constants.USER_ID);
        prefs.remove(Constants.NICK_NAME);

        prefs.remove(Constants.IS_LOGGED_IN);
        prefs.remove(Constants.ACCOUNT_TYPE);
        prefs.remove(Constants.LANGUAGE_LEFT);
        prefs.remove(Constants.LANGUAGE_RIGHT);
        PageNavigator.skip2WelcomeActivity(this);
        // Posted after the welcome screen has been started and before this screen finishes.
        EventBus.getDefault().post("finish","app/IndexActivity/finish");
        finish();
    }
}
