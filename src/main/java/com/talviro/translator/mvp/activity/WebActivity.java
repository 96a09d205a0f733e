package com.talviro.translator.mvp.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.framework.base.BaseActivity;
import com.talviro.translator.R;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;

public class WebActivity extends BaseActivity {

    /**
     * Taken from the "url" extra and passed unchanged to loadUrl, or to postUrl with the
     * "postData" extra as the form body when that extra is set.
     */
    public String url;
    public String postData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        url = getIntent().getStringExtra("url");
        postData = getIntent().getStringExtra("postData");
        initViews();
    }

    private void onBackClick(View view) {
        finish();
    }

    public final void initViews() {

        final WebView webView = findViewById(R.id.wv_url);
        final TextView titleView = findViewById(R.id.tv_title);

        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // read the page title and show it in the title bar
                webView.evaluateJavascript("(function() { return document.title; })();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // evaluateJavascript delivers a JSON-encoded result: decoded, a title
                        // shows without its quotes, and an absent result ("null") shows nothing.
                        titleView.setText(new Gson().fromJson(value, String.class));
                    }
                });
            }
        });

        WebSettings settings = webView.getSettings();
        // Required for the title script in onPageFinished to run, and it also lets loaded pages
        // run scripts.
        settings.setJavaScriptEnabled(true);

        if (postData != null) {
            webView.postUrl(url, postData.getBytes());
        } else {
            webView.loadUrl(url);
        }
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
