/*
 * Logs a user in with a phone number and an SMS code. The login button is enabled only while the
 * agreement box is checked, the trimmed phone has 11 characters and the trimmed code has 4. The
 * watchers and the checkbox click all recompute this. Sending a code with the box unchecked first
 * opens the agreement dialog; accepting it checks the box and clicks send again. Each send starts
 * a one-second countdown on timerDisposable, which is disposed on restart, at the end of the
 * countdown and in onDestroy. onRegisterSuccess stores the session and asks for user info.
 * onLoginSuccess then opens either the index or the nickname page.
 */
package com.talviro.translator.mvp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.utils.PageNavigator;
import com.utils.Constants;
import com.utils.StringUtils;
import com.utils.SPUtil;

import com.framework.base.BaseActivity;
import com.talviro.translator.R;
import com.telbelix.bean.RegisterResp;
import com.telbelix.bean.UserInfoBean;
import com.telbelix.bean.VerifCodeBean;
import com.widget.popupWindow.PopCityWindow;

import e5.AgreementDialog;
import com.widget.dialog.LoadingDialog;

import java.util.concurrent.TimeUnit;

import com.utils.ToastUtils;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import com.telbelix.presenter.LoginPhonePresenter;

import com.telbelix.view.LoginPhoneView;

public class LoginPhoneActivity extends BaseActivity implements LoginPhoneView {

    /**
     * Holds only the most recently created progress dialog.
     */
    public LoadingDialog loadingDialog;
    public SPUtil prefs;

    public LoginPhonePresenter presenter = new LoginPhonePresenter(this);

    public AgreementDialog policyDialog;

    public VerifCodeBean verifCode;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_phone);
        prefs = SPUtil.getInstance(this);
        bindViews();
    }


    /**
     * The countdown subscription; at most one is kept, and older ones are disposed before a new
     * one starts.
     */
    public Disposable timerDisposable;

    @Override
    public void onAutoLoginSuccess(String msg) {
        hideProgressDialog();
        PageNavigator.skip2IndexActivity(this);
        finish();

    }

    @Override
    public void onLoginSuccess(UserInfoBean userInfo) {
        hideProgressDialog();
        // && binds tighter than ||, so the index page opens when the returned user and its
        // nickname pass isNotEmpty, or when a nickname is already stored. Example: a reply without
        // a nickname but a stored one still goes to the index page.
        if (StringUtils.isNotEmpty(userInfo) && StringUtils.isNotEmpty(userInfo.getNickname())
                || StringUtils.isNotEmpty(prefs.getString(Constants.NICKNAME))) {
            PageNavigator.skip2IndexActivity(this);
        } else {
            PageNavigator.skip2NikeNameActivity(this);
        }
        finish();
    }

    /**
     * 保存登录信息并获取用户信息
     */
    @Override
    public void onRegisterSuccess(RegisterResp response) {
        // The session keys are written before user info is requested; the NICKNAME stored here is
        // what onLoginSuccess falls back on.
        prefs.putString(Constants.LOGIN_TYPE, "1");
        prefs.putString(Constants.ACCESS_TOKEN, response.getAccess_token());
        prefs.putString(Constants.USER_ID, response.getUser_id() + "");
        prefs.putString(Constants.NICKNAME, response.getNickname());
        prefs.putString(Constants.PHONE, response.getPhone());
        prefs.putBoolean(Constants.IS_LOGIN, true);
        setResult(1700);
        presenter.fetchUserInfo();
    }

    @Override
    public void onSendCodeFailed(String msg) {
        // The server message is ignored, and the countdown started in onSendCodeClick keeps
        // running.
        ToastUtils.show("发送失败");
    }

    @Override
    public void onLoginFailed(String msg) {
        hideProgressDialog();
        ToastUtils.show("登录失败");
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Nothing happens when no view has focus; HIDE_NOT_ALWAYS leaves a keyboard the user opened
     * explicitly alone.
     */
    public void hideKeyboard(Activity act) {
        View view = act.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public EditText phoneEdit, codeEdit;

    public TextView time, bt, phoneText;
    public CheckBox cbCode;

    /**
     * The focused underline is darker than the unfocused one, and the clear icon is visible only
     * while the phone field has focus.
     */
    public static void updateFocusIconAndLine(ImageView clearIcon, View lineView, View edit, boolean hasFocus){
        if (hasFocus) {
            clearIcon.setVisibility(View.VISIBLE);
            lineView.setBackgroundColor(Color.parseColor("#98A2B3"));
        } else {
            clearIcon.setVisibility(View.GONE);
            lineView.setBackgroundColor(Color.parseColor("#EAECF0"));
        }
    }
    public static void updateFocusLine(View lineView, View edit, boolean hasFocus){
        if (hasFocus) {
            lineView.setBackgroundColor(Color.parseColor("#98A2B3"));
        } else {
            lineView.setBackgroundColor(Color.parseColor("#EAECF0"));
        }
    }

    public final void bindViews() {
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_code);
        ImageView clearIcon = (ImageView) findViewById(R.id.iv_close);
        View backIcon = (ImageView) findViewById(R.id.iv_back);
        TextView protol = (TextView) findViewById(R.id.tv_protool);
        time = (TextView) findViewById(R.id.tv_time);
        cbCode = (CheckBox) findViewById(R.id.cb_code);
        bt = (TextView) findViewById(R.id.bt_code);
        phoneText = (TextView) findViewById(R.id.tv_phone);

        View phoneLine = findViewById(R.id.view_phone);
        View codeLine = findViewById(R.id.view_code);

        // Span offsets count characters of this literal: 7 to 12 covers the space before the terms
        // label plus its four characters, and 14 to 19 covers the space and the privacy label.
        // Changing the sentence means recounting both.
        SpannableStringBuilder smsStyle = new SpannableStringBuilder();
        smsStyle.append("我已阅读并同意 服务条款 和 隐私政策");
        smsStyle.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PageNavigator.skip2WebActivity(LoginPhoneActivity.this, "https://www.translator.example/about/terms.html");
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#344054"));
                ds.setUnderlineText(false);
            }
        }, 7, 12, 0);
        smsStyle.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PageNavigator.skip2WebActivity(LoginPhoneActivity.this, "https://www.translator.example/about/privacy.html");
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#344054"));
                ds.setUnderlineText(false);
            }
        }, 14, 19, 0);
        protol.setHighlightColor(android.R.color.transparent);
        // Without LinkMovementMethod, the clickable spans would not receive taps.
        protol.setMovementMethod(LinkMovementMethod.getInstance());
        protol.setText(smsStyle, TextView.BufferType.SPANNABLE);

        backIcon.setOnClickListener(this::onBackClick);
        phoneEdit.setOnFocusChangeListener((View v, boolean hasFocus) -> {
            updateFocusIconAndLine(clearIcon, phoneLine, v, hasFocus);
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field disables sending; the login button keeps its previous enabled
                // state.
                if (s == null || "".equals(s.toString())) {
                    time.setEnabled(false);
                } else {
                    int len = s.toString().trim().length();
                    // The login button is recomputed on every non-empty edit.
                    bt.setEnabled(cbCode.isChecked() && phoneEdit.getText().toString().trim().length() == 11 && codeEdit.getText().toString().trim().length() == 4);
                    // At exactly 11 trimmed characters, the keyboard is hidden and the send label
                    // is reset and enabled, whether or not a countdown is still running.
                    if(len == 11){
                        hideKeyboard(LoginPhoneActivity.this);
                        time.setText("发送验证码");
                        time.setEnabled(true);
                    }else {
                        time.setEnabled(false);
                    }
                }
            }
        });

        codeEdit.setOnFocusChangeListener((View v, boolean hasFocus) -> {
            updateFocusLine(codeLine, v, hasFocus);
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the code field changes nothing, so the login button keeps its last
                // state.
                if (s == null || "".equals(s.toString())) {
                } else {
                    int len = s.toString().trim().length();
                    bt.setEnabled(cbCode.isChecked() && phoneEdit.getText().toString().trim().length() == 11 && codeEdit.getText().toString().trim().length() == 4);
                    // The keyboard closes once 4 trimmed characters are entered.
                    if(len == 4){
                        hideKeyboard(LoginPhoneActivity.this);
                    }
                }
            }
        });
        clearIcon.setOnClickListener(this::onClearPhoneClick);
        time.setOnClickListener(this::onSendCodeClick);
        bt.setOnClickListener(this::onLoginClick);

        // Only user clicks reach this listener; setChecked in onPolicyDialogResult does not, so
        // the login button is not recomputed there.
        cbCode.setOnClickListener(this::updateLoginButton);
    }

    /**
     * Example: an 11-character phone with a 3-character code leaves the button disabled even when
     * the box is checked.
     */
    private void updateLoginButton(View v) {
        boolean checked = cbCode.isChecked();
        bt.setEnabled(checked && phoneEdit.getText().toString().trim().length() == 11 && codeEdit.getText().toString().trim().length() == 4);
    }

    private void onClearPhoneClick(View v){
        phoneEdit.setText("");
    }

    public final void showPolicyDialog() {
        // The reference is replaced without dismissing any earlier dialog instance.
        policyDialog = null;
        policyDialog = new AgreementDialog(this, this::onPolicyDialogResult);
        policyDialog.show();

    }

    private void onPolicyDialogResult(int res, Dialog dialog) {
        // “确认” 点击
        if (res == 1) {
            cbCode.setChecked(true);
            time.performClick();
        }
        // The soft keyboard is set to stay hidden whatever the dialog result was.
        Window window = getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    public void showCityPicker() {
        new PopCityWindow(this).initPopCityWindow();
    }

    private void onLoginClick(View v) {
        // Only emptiness of the raw phone text is checked here. Both fields are sent untrimmed,
        // with an empty third argument.
        if (!StringUtils.isEmpty(phoneEdit.getText().toString())) {
            showProgressDialog();
            presenter.login(phoneEdit.getText().toString(), codeEdit.getText().toString(), "");
        } else {
            ToastUtils.show("验证码获取异常");
        }
    }

    private void onSendCodeClick(View v) {
        if (!cbCode.isChecked()) {
            showPolicyDialog();
            return;
        }

        // The trimmed phone is sent, and the send button is disabled at once so repeated taps
        // cannot restart the request.
        presenter.sendVerifCode(phoneEdit.getText().toString().trim());
        time.setEnabled(false);
        // 验证码倒数
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        // interval emits 0, 1, 2 and so on, the first one immediately and then one per second; the
        // ticks are moved to the main thread because they update views.
        timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Long seconds) -> {
                  onCountdownTick(time, seconds);
                });
    }

    @Override
    public void onVerifCodeReceived(VerifCodeBean resp) {
        verifCode = resp;
    }

    private void onCountdownTick(TextView time, Long seconds) throws Exception {
        // Trace: tick 0 shows 已发送(59s), tick 58 shows 已发送(1s), and tick 59 restores the label,
        // re-enables sending and disposes the timer.
        if (seconds == 59) {
            time.setText("发送验证码");
            time.setEnabled(true);
            if (null != timerDisposable && !timerDisposable.isDisposed()) {
                timerDisposable.dispose();
            }
        } else {
            time.setText("已发送("+(59-seconds)+"s)");
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here stops ticks from updating views of a destroyed activity.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }

    @Override
    public void showProgressDialog() {
        // Each call replaces the field, so hideProgressDialog reaches only the most recent dialog.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        // Only a dialog that is currently showing is dismissed, so extra calls do nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

}
