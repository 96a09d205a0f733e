/*
 * Shows a static about screen: the version label, a back button and three rows that open web
 * pages. All page navigation goes through PageNavigator.skip2WebActivity with a fixed address. No
 * state is read back from preferences in this class.
 */
package com.talviro.translator.mvp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.utils.PageNavigator;
import com.utils.SPUtil;

import com.framework.base.BaseActivity;
import com.talviro.translator.R;
import com.gyf.immersionbar.ImmersionBar;

import com.widget.dialog.LogOffDialog;

public class AboutUsActivity extends BaseActivity {

    public SPUtil prefs;
    public TextView versionText;
    public LogOffDialog loadingDialog;


    @Override
    public void initImmersionBar() {
        // With fitsSystemWindows off, the layout draws under transparent status and navigation
        // bars, so the dark icons keep them readable on a light background.
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.transparent)
                .navigationBarDarkIcon(true)
                .init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // The preference helper is fetched before bindViews, matching the order the other screens
        // use.
        prefs = SPUtil.getInstance(this);
        bindViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * The version label is a literal string here and is not read from the package info, so it must
     * be edited by hand for each release.
     */
    public final void bindViews() {
        ((TextView) findViewById(R.id.tv_version)).setText("1.0.49");
        // 返回按钮点击事件
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        // The privacy, terms and website rows each open one fixed address in the in-app web page,
        // through the handlers below.
        findViewById(R.id.cl_privacy).setOnClickListener(this::onPrivacyClick);
        findViewById(R.id.cl_use).setOnClickListener(this::onTermsClick);
        findViewById(R.id.cl_web).setOnClickListener(this::onWebsiteClick);
    }

    private void onBackClick(View v) {
        finish();
    }
    private void onPrivacyClick(View v) {
        PageNavigator.skip2WebActivity(this, "https://www.translator.example/about/privacy.html");
    }
    private void onTermsClick(View v) {
        PageNavigator.skip2WebActivity(this, "https://www.translator.example/about/terms.html");
    }
    private void onWebsiteClick(View v) {
        PageNavigator.skip2WebActivity(this, "https://www.translator.example");
    }
}
