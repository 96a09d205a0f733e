/*
 * Runs an identifier-and-password sign-in. The first field's text and the password go to
 * SignInService.signInWithPassword, with presenter::supabaseRegister as the success callback and
 * onRegisterError as the failure callback. onRegisterSuccess, the WelcomeView callback, saves the
 * session fields through SPUtil, sets result 1700 and requests user info; that reply picks the
 * home or nickname screen and finishes this activity. The agreement checkbox and the first field's
 * length gate the login button, a separate label runs a 59-second countdown, and links lead to the
 * welcome and reset-password screens.
 */
package com.telbelix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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

public class LoginPasswordActivity extends BaseActivity implements WelcomeView {

    public TextView countdownText;
    /**
     * Enabled only when the agreement box is ticked and the first field has more than one trimmed
     * character.
     */
    public TextView loginButton;
    public CheckBox agreeCheckBox;
    public TextView mailText;
    /**
     * Despite its name, this holds the sign-in identifier; an empty field triggers the email error
     * message.
     */
    public EditText phoneInput;
    public EditText passwordInput;
    public Disposable countdownSubscription;
    public WelcomePresenter presenter = new WelcomePresenter(this);
    public SPUtil spUtil;
    public VerifCodeBean verifCode;
    public LoadingDialog progressDialog;
    public LoginPhoneDialog loginPhoneDialog;

    /**
     * Value of the "mail" intent extra, or null when the extra is absent.
     */
    public String mailAddress;

    public ImageView imagePassword;
    /**
     * True while the password is masked; it starts true to match the masking applied in initView.
     */
    public boolean isHidePassword = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_password);

        spUtil = SPUtil.getInstance(this);
        Intent intent = getIntent();
        mailAddress = intent.getStringExtra("mail");

        initView();
    }

    private void initView() {
        phoneInput = findViewById(R.id.et_phone);
        passwordInput = findViewById(R.id.et_code);
        ImageView closeImage = findViewById(R.id.iv_close);
        ImageView imageBack = findViewById(R.id.iv_back);
        TextView protocol = findViewById(R.id.tv_protool);
        countdownText = findViewById(R.id.tv_time);
        agreeCheckBox = findViewById(R.id.cb_code);
        loginButton = findViewById(R.id.bt_code);
        mailText = findViewById(R.id.tv_phone);
        imagePassword = findViewById(R.id.iv_password);
        View viewPassword = findViewById(R.id.view_code);

        imageBack.setOnClickListener(view -> finish());

        // The password starts masked, matching isHidePassword's initial value.
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());
        imagePassword.setOnClickListener(view -> {
            // Swaps the icon, the flag and the transformation together so the three stay in step.
            if (isHidePassword) {
                imagePassword.setImageResource(R.drawable.icon_show_password);
                isHidePassword = false;
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                // After the transformation is swapped the cursor is put back at the end of the
                // text.
                passwordInput.setSelection(passwordInput.getText().toString().length());
            } else {
                imagePassword.setImageResource(R.drawable.icon_hide_password);
                isHidePassword = true;

                passwordInput.setTransformationMethod(new PasswordTransformationMethod());
                passwordInput.setSelection(passwordInput.getText().toString().length());
            }

        });

        passwordInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                viewPassword.setBackgroundColor(Color.parseColor("#98A2B3"));
            } else {
                viewPassword.setBackgroundColor(Color.parseColor("#EAECF0"));
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the password returns early and leaves the login button's last state
                // unchanged.
                if (editable == null || "".equals(editable.toString())) {
                    return;
                }
                int length = editable.toString().trim().length();
                // The password's content and length play no part: with the box ticked, an
                // identifier of "a" leaves the button disabled and "ab" enables it. Edits to the
                // identifier field do not recompute this.
                loginButton.setEnabled(agreeCheckBox.isChecked() && phoneInput.getText().toString().trim().length() > 1);
            }
        });

        // 清除手机号
        closeImage.setOnClickListener(view -> phoneInput.setText(""));

        // 发送验证码
        countdownText.setOnClickListener(view -> {
            // Without the agreement the dialog opens; a result of 1 ticks the box and replays this
            // click.
            if (!agreeCheckBox.isChecked()) {
                showLoginPhoneDialog();
                return;
            }
            countdownText.setEnabled(false);

            if (countdownSubscription != null && !countdownSubscription.isDisposed()) {
                countdownSubscription.dispose();
            }

            // Tick 0 arrives at once, so the label shows 59s immediately and counts down to 1s at
            // tick 58.
            countdownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(interval -> {
                        // At tick 59 the label resets to the email send-code text, is re-enabled,
                        // and the timer disposes itself.
                        if (interval == 59) {
                            countdownText.setText(getString(R.string.email_send_code));
                            countdownText.setEnabled(true);

                            if (countdownSubscription != null && !countdownSubscription.isDisposed()) {
                                countdownSubscription.dispose();
                            }
                        } else {
                            countdownText.setText(getString(R.string.email_send) + "(" + (59 - interval) + "s)");
                        }
                    });
        });

        // 立即登录
        loginButton.setOnClickListener(view -> {
            // The check uses the untrimmed text, so a field of only spaces passes and is sent as
            // an empty string after trimming.
            if (!StringUtils.isEmpty(phoneInput.getText().toString())) {
                showProgressDialog();
                // The identifier is trimmed but the password is passed exactly as typed.
                SignInService.signInWithPassword(phoneInput.getText().toString().trim(), passwordInput.getText().toString(), presenter::supabaseRegister, this::onRegisterError);
            } else {
                ToastUtils.show(getString(R.string.default_error_email));
            }
        });

        // 勾选协议时刷新登录按钮状态
        agreeCheckBox.setOnClickListener(view -> {
            // The same rule as the password watcher, re-run so the agreement alone can toggle the
            // button.
            loginButton.setEnabled(agreeCheckBox.isChecked() && phoneInput.getText().toString().trim().length() > 1);
        });

        mailText.setOnClickListener(v -> {
            showPopCityWindow();
        });
        findViewById(R.id.iv_arrow).setOnClickListener(v -> {
            showPopCityWindow();
        });
        // Opens the welcome screen without finishing this one.
        findViewById(R.id.tv_login).setOnClickListener(v -> {
            PageNavigator.skip2WelcomeActivity(this);
        });
        findViewById(R.id.tv_forget_psw).setOnClickListener(v -> {
            // Hands the current identifier text to the reset-password screen.
            PageNavigator.skip2ResetPasswordOneActivity(this, phoneInput.getText().toString().trim());
        });

    }

    // 弹窗显示区号
    public void showPopCityWindow() {
        new PopCityWindow(this).initPopCityWindow();
    }

    // 隐藏软键盘
    public void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void showProgressDialog() {
        // Each call builds a new dialog; hideProgressDialog dismisses only the latest.
        progressDialog = new LoadingDialog(this);
        progressDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onUserInfoSuccess(UserInfoBean data) {

        // 有昵称的话,才直接进入主页
        if ((StringUtils.isNotEmpty(data) && StringUtils.isNotEmpty(data.getNickname()))
                || StringUtils.isNotEmpty(spUtil.getString(Constants.nicknameKey))) {
            PageNavigator.skip2IndexActivity(this);
        } else {
            PageNavigator.skip2NikeNameActivity(this);
        }
        finish();
    }

    @Override
    public void onUserInfoError(String error) {
        // A failed user-info request still goes home, since the session is already stored.
        PageNavigator.skip2IndexActivity(this);
        finish();
    }

    @Override
    public void onRegisterSuccess(RegisterResp data) {
        // Session fields are stored before the user-info request, because onUserInfoSuccess reads
        // the cached nickname.
        spUtil.put(Constants.isNewChatKey, "1");
        // 登录成功，添加数据
        spUtil.put(Constants.accessTokenKey, data.getAccess_token());
        spUtil.put(Constants.userIdKey, data.getUser_id() + "");
        spUtil.put(Constants.nicknameKey, data.getNickname());
        spUtil.put(Constants.phoneKey, data.getPhone());
        spUtil.put(Constants.isLoginKey, true);

        // Result code 1700 is what the calling activity receives when this one finishes.
        setResult(1700);
        presenter.getUserInfo();
    }

    @Override
    public void onRegisterError(String error) {
        // A sign-in failure only closes the loading dialog; no message is shown here.
        hideProgressDialog();
    }

    /**
     * WelcomeView requires the version callbacks; this screen leaves both empty.
     */
    @Override
    public void onVersionSuccess(VersionBean versionBean) {

    }

    @Override
    public void onVersionError(String error) {

    }

    private void showLoginPhoneDialog() {

        loginPhoneDialog = null;
        // Result 1 ticks the agreement box and replays the countdown click, which now passes the
        // check.
        loginPhoneDialog = new LoginPhoneDialog(this, (result, data) -> {
            if (result == 1) {
                agreeCheckBox.setChecked(true);
                countdownText.performClick();
            }

            // The keyboard is set to stay hidden whatever the dialog returned.
            Window win = LoginPasswordActivity.this.getWindow();
            if (win != null) {
                win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
        loginPhoneDialog.show();
    }
}
