/*
 * Waits 800 ms, then opens the index screen if the stored login flag is true and the welcome
 * screen otherwise, and finishes itself. onDestroy disposes the timer so it cannot fire after the
 * screen is gone.
 */
package com.talviro.translator.mvp.activity;

import android.os.Bundle;

import com.utils.PageNavigator;
import com.utils.Constants;
import com.utils.SPUtil;

import com.framework.base.BaseActivity;
import com.talviro.translator.R;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.disposables.Disposable;

public class SplashActivity extends BaseActivity {

    public SPUtil prefs;

    public Disposable timerDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        prefs = SPUtil.getInstance(this);
        // Observable.timer emits on RxJava's computation scheduler. observeOn moves the navigation
        // onto the main thread.
        timerDisposable = Observable.timer(800L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTimerTick);
    }

    private void onTimerTick(Long aLong) throws Exception {
        if (prefs.getBoolean(Constants.isLoginKey, false)) {
            PageNavigator.skip2IndexActivity(this);
        } else {
            PageNavigator.skip2WelcomeActivity(this);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops a timer that has not fired yet, so leaving within the 800 ms starts no
        // other screen.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }
}
