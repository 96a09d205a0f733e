/*
 * Starts crash defense as soon as the base context is attached and registers this application as
 * the exception callback. The three callback methods have empty bodies, and enableDefense runs
 * only when initCrashDefense is called.
 */
package com.talviro.translator.crash;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Keep;

import p4.CrashDefense;

import s4.CrashHandler;

// Crash防护
public class DefenseCrashApplication extends Application implements CrashHandler {

    @Keep
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        CrashDefense.init();
        // 注册当前Application为异常回调
        CrashDefense.register(this);
    }

    @Override
    public void onException(Throwable e) {

    }

    @Override
    public void onCrashHandled() {

    }

    @Override
    public void onUncaughtException(Thread t, Throwable e, boolean defended) {

    }

    @Keep
    public void initCrashDefense() {
        CrashDefense.enableDefense();
    }

}
