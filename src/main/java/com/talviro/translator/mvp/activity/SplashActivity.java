package com.talviro.translator.mvp.activity;

import android.os.Bundle;

import utils.IntentHelper;
import utils.PrefKeys;
import utils.UserPrefs;

import com.talviro.translator.BaseActivity;
import com.talviro.translator.R;

import java.util.concurrent.TimeUnit;

import q6.z_2;

import v6.b_2;

public class SplashActivity extends BaseActivity {

    public UserPrefs prefs;

    public b_2 timerDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        prefs = UserPrefs.getInstance(this);
        // Routes after 800 ms. The subscription is kept so onDestroy can cancel it, and no
        // navigation starts once the splash is destroyed.
        timerDisposable = z_2.timer(800L, TimeUnit.MILLISECONDS)
                .observeOn(t6.a_2.b())
                .subscribe(this::onTimerTick);
    }

    private void onTimerTick(Long aLong) throws Exception {
        // A missing flag counts as logged out and leads to the welcome screen.
        if (prefs.getBoolean(PrefKeys.IS_LOGGED_IN, false)) {
            IntentHelper.startIndexActivity(this);
        } else {
            IntentHelper.startWelcomeActivity(this);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }
}
