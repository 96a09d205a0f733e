/*
 * Runs an email sign-in screen: the user enters an email address, requests a code, types the
 * six-digit code and signs in once the agreement box is ticked. initView wires every widget; the
 * send-code label starts a 60-tick RxJava countdown held in timer, and edits to the email field
 * cancel it. Sign-in goes through SignInService with the presenter's supabaseRegister as success
 * handler, while the WelcomeView callbacks store the session in SPUtil, fetch the user profile and
 * route to the index page or the nickname page before finishing. The loading dialog opened on
 * sign-in stays up until the error or user-info callbacks close it.
 */
package com.telbelix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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

import com.R;
import com.framework.base.BaseActivity;
import com.telbelix.bean.RegisterResp;
import com.telbelix.bean.UserInfoBean;
import com.telbelix.bean.VerifCodeBean;
import com.telbelix.bean.VersionBean;
import com.telbelix.presenter.WelcomePresenter;
import com.telbelix.view.WelcomeView;
import com.utils.Constants;
import com.utils.SPUtil;
import com.widget.dialog.LoginPhoneDialog;
import com.widget.popupWindow.PopCityWindow;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import com.utils.StringUtils;
import com.utils.PageNavigator;

import com.widget.dialog.LoadingDialog;

import com.utils.ToastUtils;

import signin.SignInService;

/**
 * 邮箱登录
 */
public class EmailActivity extends BaseActivity implements WelcomeView {

    /**
     * Created during field initialisation with this activity as its view, so it exists before
     * onCreate runs.
     */
    public WelcomePresenter welcomePresenter = new WelcomePresenter(this);
    public VerifCodeBean verifCodeBean;

    /**
     * Countdown subscription for the resend label; it is replaced on each send and disposed when
     * the count reaches 59 or when the email text changes.
     */
    public Disposable timer;
    public EditText etPhone, etCode;
    public TextView btCode, tvPhone, tvTime;
    public SPUtil spUtil;
    public CheckBox cbCode;
    public LoadingDialog progressDialog;
    public LoginPhoneDialog loginPhoneDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_mail);
        // Must be set before any sign-in callback, since onRegisterSuccess writes the session
        // through it and onUserInfoSuccess reads the stored nickname.
        spUtil = SPUtil.getInstance(this);
        initView();
    }

    private void initView() {
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        ImageView ivClose = findViewById(R.id.iv_close);
        ImageView ivBack = findViewById(R.id.iv_back);
        TextView tvProtocol = findViewById(R.id.tv_protool);
        tvTime = findViewById(R.id.tv_time);
        cbCode = findViewById(R.id.cb_code);
        btCode = findViewById(R.id.bt_code);
        tvPhone = findViewById(R.id.tv_phone);
        View viewPhone = findViewById(R.id.view_phone);
        View viewCode = findViewById(R.id.view_code);

        // The span offsets below are character positions in this exact literal: 7 to 12 for the
        // terms part and 14 to 19 for the privacy part, ending at the text's full length of 19, so
        // any wording change must recompute them.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("我已阅读并同意 服务条款 和 隐私政策");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#344054"));
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setUnderlineText(false);  //去除下划线
            }

            @Override
            public void onClick(View widget) {
                PageNavigator.skip2WebActivity(EmailActivity.this, Constants.termsUrl);
            }
        }, 7, 12, 0);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#344054"));
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setUnderlineText(false);  //去除下划线
            }

            @Override
            public void onClick(View widget) {
                PageNavigator.skip2WebActivity(EmailActivity.this, Constants.privacyUrl);
            }
        }, 14, 19, 0);
        tvProtocol.setHighlightColor(android.R.color.transparent);
        //设置可点击
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        //添加到View中显示
        tvProtocol.setText(ssb, TextView.BufferType.SPANNABLE);

        ivBack.setOnClickListener(v -> finish());

        // The clear icon shows only while the email field has focus, and the underline darkens to
        // mark focus.
        etPhone.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                ivClose.setVisibility(View.VISIBLE);
                viewPhone.setBackgroundColor(Color.parseColor("#98A2B3"));
            } else {
                ivClose.setVisibility(View.GONE);
                viewPhone.setBackgroundColor(Color.parseColor("#EAECF0"));
            }
        });

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text returns early, so clearing the field leaves the button states and any
                // countdown as they were.
                if (s == null || "".equals(s.toString())) {
                    return;
                }

                int len = s.toString().trim().length();
                btCode.setEnabled(cbCode.isChecked() && etPhone.getText().toString().trim().length() > 1 && etCode.getText().toString().trim().length() == 6);
                // Any edit that leaves a usable email cancels a running countdown and restores the
                // send label, so a new address can request a code at once.
                if (len > 1) {
                    if (timer != null && !timer.isDisposed()) {
                        timer.dispose();
                    }

                    tvTime.setText(getString(R.string.email_send_code));
                    tvTime.setEnabled(true);
                } else {
                    tvTime.setEnabled(false);
                }
            }
        });

        etCode.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                viewCode.setBackgroundColor(Color.parseColor("#98A2B3"));
            } else {
                viewCode.setBackgroundColor(Color.parseColor("#EAECF0"));
            }
        });

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || "".equals(s.toString())) {
                    return;
                }
                int len = s.toString().trim().length();
                btCode.setEnabled(cbCode.isChecked() && etPhone.getText().toString().trim().length() > 1 && etCode.getText().toString().trim().length() == 6);
                // Hides the keyboard as soon as the sixth character arrives, which is also the
                // point where the sign-in button can become enabled.
                if (len == 6) {
                    //隐藏键盘
                    hideSoftKeyboard(EmailActivity.this);
                }
            }
        });

        ivClose.setOnClickListener(v -> {
            etPhone.setText("");
        });

        tvTime.setOnClickListener(v -> {
            // Without agreement the dialog is shown instead; its accept path ticks the box and
            // clicks this label again, which then passes this check.
            if (!cbCode.isChecked()) {
                showLoginPhoneDialog();
                return;
            }
            SignInService.sendEmailCode(etPhone.getText().toString().trim());

            // Disabled during the countdown so repeat taps cannot send again, and any previous
            // timer is disposed first so only one countdown updates the label.
            tvTime.setEnabled(false);

            if (timer != null && !timer.isDisposed()) {
                timer.dispose();
            }

            // interval emits 0 immediately, then once per second: tick 0 shows 59s, tick 58 shows
            // 1s, and tick 59 restores the send label, re-enables it and disposes the
            // subscription, 60 seconds in all. observeOn is needed because interval ticks off the
            // main thread.
            timer = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(second -> {
                        if (second == 59) {
                            tvTime.setText(getString(R.string.email_send_code));
                            tvTime.setEnabled(true);
                            if (timer != null && !timer.isDisposed()) {
                                timer.dispose();
                            }
                        } else {
                            tvTime.setText(getString(R.string.email_send) + "(" + (59 - second) + "s)");
                        }
                    });
        });

        btCode.setOnClickListener(v -> {
            // The loading dialog is shown before the email check; on the success path it remains
            // until a user-info callback hides it.
            showProgressDialog();

            String phone = etPhone.getText().toString();
            if (StringUtils.isEmpty(phone)) {
                ToastUtils.show(getString(R.string.email_verification_error));
                return;
            }
            // Email and code are trimmed; a success result goes to the presenter's
            // supabaseRegister, and a failure goes to onRegisterError, which hides the dialog and
            // shows a toast.
            SignInService.signInWithEmailCode(phone.trim(), etCode.getText().toString().trim(), welcomePresenter::supabaseRegister, this::onRegisterError);
        });

        //是否选择了协议
        cbCode.setOnClickListener(v -> {
            // Toggling agreement re-evaluates the same three-part rule as the text watchers.
            btCode.setEnabled(cbCode.isChecked() && etPhone.getText().toString().trim().length() > 1 && etCode.getText().toString().trim().length() == 6);
        });

        tvPhone.setOnClickListener(v -> {
            showPopCityWindow();
        });

        findViewById(R.id.iv_arrow).setOnClickListener(v -> {
            showPopCityWindow();
        });

        findViewById(R.id.tv_login).setOnClickListener(v -> {
            PageNavigator.skip2LoginPasswordActivity(this);
        });
    }

    private void showLoginPhoneDialog() {
        loginPhoneDialog = null;
        // The callback runs for any dialog outcome; only type 1 counts as accepting, and the
        // keyboard is forced hidden whenever the window exists.
        loginPhoneDialog = new LoginPhoneDialog(this, (type, dialog) -> {
            if (type == 1) {//选中
                cbCode.setChecked(true);
                // performClick re-enters the send-code handler now that the box is ticked.
                tvTime.performClick();
            }

            Window window = getWindow();
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });

        loginPhoneDialog.show();
    }


    @Override
    public void showProgressDialog() {
        // A fresh dialog is built per call and replaces the stored reference, so
        // hideProgressDialog acts only on the latest one.
        progressDialog = new LoadingDialog(this);
        progressDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * 动态隐藏软键盘
     *
     * @param activity activity
     */
    public void hideSoftKeyboard(Activity activity) {
        // Uses the focused view's window token; with no focused view nothing is hidden.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow((view.getWindowToken()), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showPopCityWindow() {
        // A new popup is built on every tap from either the region label or its arrow.
        PopCityWindow popCityWindow = new PopCityWindow(this);
        popCityWindow.initPopCityWindow();
    }

    /**
     * Version results are ignored on this screen; these bodies only satisfy WelcomeView.
     */
    @Override
    public void onVersionSuccess(VersionBean resource) {

    }

    @Override
    public void onVersionError(String message) {

    }

    @Override
    public void onRegisterSuccess(RegisterResp resource) {
        // The session is saved before the profile fetch, so the stored-nickname fallback in
        // onUserInfoSuccess can use it; the user id is stored as a string.
        spUtil.put(Constants.isNewChatKey, "1");
        spUtil.put(Constants.accessTokenKey, resource.getAccess_token());// 身份凭证
        spUtil.put(Constants.userIdKey, "" + resource.getUser_id());//userId
        spUtil.put(Constants.nicknameKey, resource.getNickname());//昵称
        spUtil.put(Constants.phoneKey, resource.getPhone());//电话
        spUtil.put(Constants.isLoginKey, true);//是否登录
        // Result code 1700 goes to whichever activity started this one for a result.
        setResult(1700);
        // The loading dialog is still showing here; onUserInfoSuccess or onUserInfoError hides it.
        welcomePresenter.getUserInfo();
    }

    @Override
    public void onRegisterError(String error) {
        hideProgressDialog();
        ToastUtils.show("Fail");
    }

    @Override
    public void onUserInfoSuccess(UserInfoBean result) {
        hideProgressDialog();

        // && binds tighter than ||, so the index page opens if the fetched profile has a nickname
        // or a nickname was stored at sign-in. For example, a null result with a stored nickname
        // still goes to index, while both empty leads to the nickname page.
        if (StringUtils.isNotEmpty(result) && StringUtils.isNotEmpty(result.getNickname())
                || StringUtils.isNotEmpty(spUtil.getString(Constants.nicknameKey))) {
            PageNavigator.skip2IndexActivity(this);
        } else {//没有昵称 进入填写昵称页
            PageNavigator.skip2NikeNameActivity(this);
        }

        // Both branches finish, so Back does not return to this sign-in screen.
        finish();
    }

    @Override
    public void onUserInfoError(String error) {
        hideProgressDialog();

        // A failed profile fetch does not block entry: the session saved earlier is kept and the
        // user goes to the index page.
        PageNavigator.skip2IndexActivity(this);

        finish();
    }
}
