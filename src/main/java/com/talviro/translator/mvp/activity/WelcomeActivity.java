/*
 * Entry screen shown when the user is not logged in. Tapping the phone row opens the phone login
 * screen. The screen closes itself when a screen it started for a result returns result code 1700.
 */
package com.talviro.translator.mvp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.utils.PageNavigator;

import com.framework.base.BaseActivity;
import com.talviro.translator.R;
import com.gyf.immersionbar.ImmersionBar;

import com.widget.dialog.PrivacyAgreementDialog;

/**
 * 入口选择
 */
public class WelcomeActivity extends BaseActivity {

    public PrivacyAgreementDialog privacyDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initViews();
    }

    private void onPhoneLoginClick(View view) {
        PageNavigator.skip2LoginInterPhoneActivity(this);
    }

    public final void initViews() {
        // Only the phone row gets a click listener.
        findViewById(R.id.cl_phone).setOnClickListener(this::onPhoneLoginClick);
    }


    @Override
    public void initImmersionBar() {
        // Transparent bars with dark icons. fitsSystemWindows is false, so the layout draws behind
        // the status bar.
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarColor(android.R.color.transparent)
                .statusBarDarkFont(true)
                .navigationBarColor(android.R.color.transparent)
                .navigationBarDarkIcon(true)
                .init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1700 closes this screen. Any other code, whatever the request code,
        // keeps it open.
        if(resultCode== 1700){
            finish();
        }
    }
}
