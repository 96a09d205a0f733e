/*
 * Account settings screen. It shows the nickname from SPUtil, falling back to a fixed prefix
 * followed by the stored user id, and shows the stored phone number with its middle digits masked.
 * The nickname row opens the nickname-change screen. The logout row opens a LogOffDialog, and
 * confirming that dialog goes to the cancel-account screen. The subscriber on the nickname tag
 * re-reads the name from prefs each time it is delivered.
 */
package com.talviro.translator.mvp.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.utils.PageNavigator;
import com.utils.Constants;
import com.utils.StringUtils;
import com.utils.SPUtil;

import com.framework.base.BaseActivity;
import com.talviro.translator.R;
import com.gyf.immersionbar.ImmersionBar;

import com.widget.dialog.LogOffDialog;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 设置、账号设置界面
 */
public class SetAccountActivity extends BaseActivity {

    public SPUtil prefs;
    public TextView nickNameView;
    public LogOffDialog logoutDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_account);
        prefs = SPUtil.getInstance(this);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onNickNameClick(View view) {
        PageNavigator.skip2ChangeNikeNameActivity(this);
    }

    /**
     * 退出登录
     */
    private void onLogoutClick(View view) {
        showLogoutDialog();
    }

    private void onLogoutConfirm(int id, Dialog dialog) {
        // LogOffDialog confirms with id 1. Any other id does nothing here.
        if (id == 1) {
            PageNavigator.skip2CancelAccountActivity(this);
        }
    }

    @SuppressLint("CheckResult")
    @Subscriber(mode = ThreadMode.MAIN, tag = "app/Activity/nickname")
    private void onUpdateNickName(String value){
        // The posted value is ignored. The name is re-read from prefs with the same default that
        // initViews uses.
        nickNameView.setText(prefs.getString(Constants.NICK_NAME,"\u7ffb\u8bd1\u5bb610100"+prefs.getString(Constants.USER_ID)));
    }

    public final void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);

        nickNameView = findViewById(R.id.tv_nick_name);
        TextView phoneNumberView = findViewById(R.id.tv_phone);
        nickNameView.setText(prefs.getString(Constants.NICK_NAME, "\u7ffb\u8bd1\u5bb610100" + prefs.getString(Constants.USER_ID)));
        // The number needs at least seven characters. For example, "12345678901" shows as "+86
        // 123****8901": the first three characters, then everything from index 7 onward.
        if (StringUtils.isNotEmpty(prefs.getString(Constants.PHONE))){
            // mask the middle digits of the phone number
            phoneNumberView.setText("+86 "+prefs.getString(Constants.PHONE).substring(0, 3) + "****" + prefs.getString(Constants.PHONE).substring(7));
        }
        findViewById(R.id.cl_nick_name).setOnClickListener(this::onNickNameClick);
        findViewById(R.id.cl_login_out).setOnClickListener(this::onLogoutClick);
    }

    /**
     * 退出登录确认
     */
    public final void showLogoutDialog() {
        // Each tap builds a new dialog. The earlier reference is dropped without being dismissed.
        logoutDialog = null;
        logoutDialog = new LogOffDialog(this, this::onLogoutConfirm);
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
}
