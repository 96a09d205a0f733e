/*
 * Runs the first step of a password reset. The user confirms an email address, requests an emailed
 * code and enters it, and the success callback of the code sign-in opens the second reset step
 * with that email. The email comes from the "mail" intent extra; when it is present, the email
 * field is also locked. Submit is enabled only when the agreement box is checked, the trimmed
 * email is longer than one character and the trimmed code is exactly six characters, and both text
 * watchers and the checkbox re-evaluate that rule. Sending a code starts a per-second countdown
 * held in countdownDisposable, and the WelcomeView callbacks store session data, fetch user info
 * and route to the next screen.
 */
package com.telbelix.activity;

import android.app.Activity;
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

import com.utils.PageNavigator;
import com.utils.StringUtils;

import com.widget.dialog.LoadingDialog;

import com.utils.ToastUtils;

import signin.SignInService;

public class ResetPasswordOneActivity extends BaseActivity implements WelcomeView {

    /**
     * Presenter built with this activity as its view; onRegisterSuccess calls its getUserInfo.
     */
    public WelcomePresenter welcomePresenter = new WelcomePresenter(this);
    /**
     * timeText is both the send-code control and the countdown label.
     */
    public TextView timeText, submitButton, phoneText;
    /**
     * phoneEditText holds an email address here, and its trimmed text is what sendEmailCode and
     * signInWithEmailCode receive.
     */
    public EditText phoneEditText, codeEditText;
    public CheckBox agreeCheckBox;
    /**
     * Current countdown subscription; it is disposed before a new one starts, and it disposes
     * itself on its last tick.
     */
    public Disposable countdownDisposable;
    public SPUtil spUtil;

    /**
     * Email from the "mail" extra; it is null when the extra is absent.
     */
    public String mail;

    public VerifCodeBean verifCodeBean;
    public LoginPhoneDialog loginPhoneDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_one);

        spUtil = SPUtil.getInstance(this);

        mail = getIntent().getStringExtra("mail");

        initView();
    }

    private void initView() {
        phoneEditText = findViewById(R.id.et_phone);
        codeEditText = findViewById(R.id.et_code);
        ImageView clearImage = findViewById(R.id.iv_close);
        ImageView backBtn = findViewById(R.id.iv_back);

        TextView protoolText = findViewById(R.id.tv_protool);
        timeText = findViewById(R.id.tv_time);
        agreeCheckBox = findViewById(R.id.cb_code);
        submitButton = findViewById(R.id.bt_code);

        phoneText = findViewById(R.id.tv_phone);
        View view_phone = findViewById(R.id.view_phone);
        View view_code = findViewById(R.id.view_code);

        // The email watcher is attached further down, so this setText does not trigger it, which
        // is why the send-code control is enabled here directly.
        if (StringUtils.isNotEmpty(mail)) {
            phoneEditText.setEnabled(false);
            phoneEditText.setText(mail);
            timeText.setText(getString(R.string.login_send_code));
            timeText.setEnabled(true);
        }

        // Offsets 7–12 and 14–19 index into this literal: each range covers one linked phrase plus
        // the space before it, so any change to the text means recounting both ranges.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("我已阅读并同意 服务条款 和 隐私政策");
        // The first span opens the terms page; both spans draw bold text in a fixed color with no
        // underline instead of the default link style.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PageNavigator.skip2WebActivity(ResetPasswordOneActivity.this, Constants.termsUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#344054"));
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setUnderlineText(false); // 不显示下划线
            }
        }, 7, 12, 0);

        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PageNavigator.skip2WebActivity(ResetPasswordOneActivity.this, Constants.privacyUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#344054"));
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setUnderlineText(false); // 不显示下划线
            }
        }, 14, 19, 0);

        protoolText.setHighlightColor(android.R.color.transparent);
        // LinkMovementMethod is what lets the ClickableSpans receive taps.
        protoolText.setMovementMethod(LinkMovementMethod.getInstance());
        protoolText.setText(ssb, TextView.BufferType.SPANNABLE);

        backBtn.setOnClickListener(v -> {
            finish();
        });

        // The clear icon shows only while the email field has focus, and the underline view
        // changes color with focus.
        phoneEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                clearImage.setVisibility(View.VISIBLE);
                view_phone.setBackgroundColor(Color.parseColor("#98A2B3"));
            } else {
                clearImage.setVisibility(View.GONE);
                view_phone.setBackgroundColor(Color.parseColor("#EAECF0"));
            }
        });

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null || "".equals(editable.toString())) {
                    return;
                }
                String trim = editable.toString().trim();
                // Same enable rule as in the code watcher and the checkbox listener. For example,
                // email "ab" (length 2) with the box checked and code "123456" enables submit,
                // while a five-character code does not.
                submitButton.setEnabled(agreeCheckBox.isChecked() && phoneEditText.getText().toString().trim().length() > 1 && codeEditText.getText().toString().trim().length() == 6);
                // Any email longer than one character re-enables sending and resets the label to
                // the send text.
                if (trim.length() > 1) {
                    timeText.setText(getString(R.string.login_send_code));
                    timeText.setEnabled(true);
                } else {
                    timeText.setEnabled(false);
                }
            }
        });

        codeEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                view_code.setBackgroundColor(Color.parseColor("#98A2B3"));
            } else {
                view_code.setBackgroundColor(Color.parseColor("#EAECF0"));
            }
        });

        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null || "".equals(editable.toString())) {
                    return;
                }
                String trim = editable.toString().trim();
                submitButton.setEnabled(agreeCheckBox.isChecked() && phoneEditText.getText().toString().trim().length() > 1 && codeEditText.getText().toString().trim().length() == 6);
                // The keyboard is hidden as soon as the sixth character makes the code complete.
                if (trim.length() == 6) {
                    hideSoftKeyboard(ResetPasswordOneActivity.this);
                }
            }
        });

        clearImage.setOnClickListener(v -> {
            phoneEditText.setText("");
        });

        timeText.setOnClickListener(v -> {
            // Without agreement the dialog is shown instead; it can check the box and click this
            // control again.
            if (!agreeCheckBox.isChecked()) {
                showLoginPhoneDialog();
                return;
            }
            SignInService.sendEmailCode(phoneEditText.getText().toString().trim());
            timeText.setEnabled(false);
            // Any running countdown is disposed first, so two subscriptions never write the label
            // at the same time.
            if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
                countdownDisposable.dispose();
            }
            // 60-second resend countdown, ticking once per second on the main thread
            countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        // interval(0, …) emits 0 at once, so tick 0 shows 59s, tick 58 shows 1s,
                        // and tick 59 restores the send label and ends the subscription. The click
                        // runs on the main thread and ticks are delivered there too, so
                        // countdownDisposable is already assigned when this code reads it.
                        if (aLong == 59) {
                            timeText.setText(getString(R.string.login_send_code));
                            timeText.setEnabled(true);
                            if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
                                countdownDisposable.dispose();
                            }
                        } else {
                            timeText.setText(getString(R.string.login_send) + "(" + (59 - aLong) + "s)");
                        }
                    });
        });

        // Shows progress, then signs in with the email and code. The success lambda hides the
        // dialog and opens step two with the email, and failures go to onRegisterError.
        submitButton.setOnClickListener(v -> {
            showProgressDialog();

            if (StringUtils.isEmpty(phoneEditText.getText().toString())) {
                ToastUtils.show(getString(R.string.login_error));
            } else {
                String email = phoneEditText.getText().toString().trim();
                SignInService.signInWithEmailCode(email, codeEditText.getText().toString().trim(), () -> {
                    hideProgressDialog();
                    PageNavigator.skip2ResetPasswordTwoActivity(this, email);
                }, this::onRegisterError);
            }
        });

        // Checking or unchecking re-runs the enable rule, because the text watchers only run on
        // text edits.
        agreeCheckBox.setOnClickListener(v -> {
            submitButton.setEnabled(agreeCheckBox.isChecked() && phoneEditText.getText().toString().trim().length() > 1 && codeEditText.getText().toString().trim().length() == 6);
        });

        // Both the phone label and the arrow open the region pop-up.
        phoneText.setOnClickListener(v -> {
            showPopCityWindow();
        });

        View area = findViewById(R.id.iv_arrow);
        area.setOnClickListener(v -> {
            showPopCityWindow();
        });

        View login = findViewById(R.id.tv_login);
        // Opens the welcome screen without finishing this one.
        login.setOnClickListener(v -> {
            PageNavigator.skip2WelcomeActivity(this);
        });
    }

    /**
     * Builds a new dialog on each call. Choice 1 checks the agreement box and re-clicks the send
     * control, which then passes its agreement check and sends the code; every choice sets the
     * window to keep the soft keyboard hidden.
     */
    private void showLoginPhoneDialog() {
        if (loginPhoneDialog != null) {
            loginPhoneDialog = null;
        }
        loginPhoneDialog = new LoginPhoneDialog(this, (position, dialog) -> {
            if (position == 1) {
                agreeCheckBox.setChecked(true);
                timeText.performClick();
            }

            Window window = ResetPasswordOneActivity.this.getWindow();
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
        loginPhoneDialog.show();
    }

    /**
     * Replaced on every showProgressDialog call, so hideProgressDialog only dismisses the most
     * recent dialog.
     */
    public LoadingDialog progressDialog;

    @Override
    public void showProgressDialog() {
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
     * No-op required by WelcomeView; this screen never requests version data.
     */
    @Override
    public void onVersionSuccess(VersionBean data) {

    }

    @Override
    public void onVersionError(String msg) {

    }

    /**
     * Uses the focused view's window token and does nothing when no view has focus;
     * HIDE_NOT_ALWAYS leaves a keyboard that was force-shown open.
     */
    public void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Stores the session in SPUtil, with the user id turned into a string by concatenation, and
     * marks the user as logged in. It then sets result code 1700 for the caller and asks the
     * presenter for user info to choose the next screen.
     */
    @Override
    public void onRegisterSuccess(RegisterResp data) {
        spUtil.put(Constants.isNewChatKey, "1");

        spUtil.put(Constants.accessTokenKey, data.getAccess_token());
        spUtil.put(Constants.userIdKey, "" + data.getUser_id());
        spUtil.put(Constants.nicknameKey, data.getNickname());
        spUtil.put(Constants.phoneKey, data.getPhone());
        spUtil.put(Constants.isLoginKey, true);

        setResult(1700);

        welcomePresenter.getUserInfo();
    }

    /**
     * Also the failure callback of signInWithEmailCode; errorMsg is ignored and a generic error
     * toast is shown.
     */
    @Override
    public void onRegisterError(String errorMsg) {
        hideProgressDialog();
        ToastUtils.show(getString(R.string.login_error));
    }

    /**
     * Goes to the index screen when a nickname is in the response or already stored, otherwise to
     * the nickname screen. For example, a response with an empty nickname still leads to the index
     * if onRegisterSuccess saved one.
     */
    @Override
    public void onUserInfoSuccess(UserInfoBean data) {
        hideProgressDialog();
        if ((StringUtils.isNotEmpty(data) && StringUtils.isNotEmpty(data.getNickname()))
                || StringUtils.isNotEmpty(spUtil.getString(Constants.nicknameKey))) {
            PageNavigator.skip2IndexActivity(this);
        } else {
            PageNavigator.skip2NikeNameActivity(this);
        }
        finish();
    }

    /**
     * A user-info failure still leads to the index screen.
     */
    @Override
    public void onUserInfoError(String errorMsg) {
        hideProgressDialog();

        PageNavigator.skip2IndexActivity(this);
        finish();
    }

    /**
     * A new pop-up is built each time it opens.
     */
    public void showPopCityWindow() {
        new PopCityWindow(ResetPasswordOneActivity.this).initPopCityWindow();
    }
}
