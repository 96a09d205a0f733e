/*
 * Runs the second step of a password reset. The email arrives in the "mail" intent extra and is
 * shown in phoneEditText, while codeEditText takes the new password behind a show/hide toggle.
 * Submit sends the trimmed email and the untrimmed password to SignInService.updatePassword, with
 * the presenter's supabaseRegister as the success callback and onRegisterError as the failure
 * callback. The WelcomeView callbacks then store session data, fetch user info, show a
 * reset-success toast and route to the index or nickname screen.
 */
package com.telbelix.activity;

import android.app.Activity;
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

public class ResetPasswordTwoActivity extends BaseActivity implements WelcomeView {

    /**
     * Its supabaseRegister is the success callback passed to updatePassword, and onRegisterSuccess
     * calls its getUserInfo.
     */
    public WelcomePresenter welcomePresenter = new WelcomePresenter(this);
    public TextView timeText, submitButton, phoneText;
    /**
     * phoneEditText holds the email; codeEditText holds the new password, not a code.
     */
    public EditText phoneEditText, codeEditText;
    public CheckBox agreeCheckBox;
    public Disposable countdownDisposable;
    public SPUtil spUtil;

    public String mail;

    public VerifCodeBean verifCodeBean;
    public LoginPhoneDialog loginPhoneDialog;
    /**
     * Visibility toggle icon; its state is kept in passwordHidden.
     */
    public ImageView passwordToggle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_two);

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
        View view_code = findViewById(R.id.view_code);

        backBtn.setOnClickListener(v -> {
            finish();
        });

        // A missing extra gives null, which the TextView shows as empty text.
        phoneEditText.setText(mail);

        passwordToggle = findViewById(R.id.iv_password);
        // Starts masked, matching the initial true value of passwordHidden.
        codeEditText.setTransformationMethod(new PasswordTransformationMethod());
        // Swaps icon, flag and transformation together. setSelection then puts the cursor back at
        // the end, because swapping the transformation method resets it.
        passwordToggle.setOnClickListener(v -> {
            if (passwordHidden) {
                passwordToggle.setImageResource(R.drawable.icon_show_password);
                passwordHidden = false;
                codeEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                codeEditText.setSelection(codeEditText.getText().toString().length());
            } else {
                passwordToggle.setImageResource(R.drawable.icon_hide_password);
                passwordHidden = true;
                codeEditText.setTransformationMethod(new PasswordTransformationMethod());
                codeEditText.setSelection(codeEditText.getText().toString().length());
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
                // Only the agreement box and the email length decide; the password is not
                // measured, and an empty one never reaches this line because of the early return
                // above.
                submitButton.setEnabled(agreeCheckBox.isChecked() && phoneEditText.getText().toString().trim().length() > 1);
            }
        });

        clearImage.setOnClickListener(v -> {
            phoneEditText.setText("");
        });

        // Same agreement gate and countdown as the first step, but with email_send labels; this
        // handler only drives the countdown.
        timeText.setOnClickListener(v -> {
            if (!agreeCheckBox.isChecked()) {
                showLoginPhoneDialog();
                return;
            }
            timeText.setEnabled(false);
            if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
                countdownDisposable.dispose();
            }
            // 60-second resend countdown, ticking once per second on the main thread
            countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        // Ticks 0 to 58 show 59s down to 1s; tick 59 restores the label and
                        // disposes the subscription.
                        if (aLong == 59) {
                            timeText.setText(getString(R.string.email_send_code));
                            timeText.setEnabled(true);
                            if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
                                countdownDisposable.dispose();
                            }
                        } else {
                            timeText.setText(getString(R.string.email_send) + "(" + (59 - aLong) + "s)");
                        }
                    });
        });

        submitButton.setOnClickListener(v -> {
            showProgressDialog();

            if (StringUtils.isEmpty(phoneEditText.getText().toString())) {
                // The empty-email branch dismisses the dialog it just showed before showing the
                // toast.
                hideProgressDialog();
                ToastUtils.show(getString(R.string.email_input_code));
            } else {
                // The password is passed untrimmed, so leading or trailing spaces stay part of it.
                SignInService.updatePassword(phoneEditText.getText().toString().trim(), codeEditText.getText().toString(), welcomePresenter::supabaseRegister, this::onRegisterError);
            }
        });

        agreeCheckBox.setOnClickListener(v -> {
            // Re-runs the enable rule, which the watcher otherwise only checks on password edits.
            submitButton.setEnabled(agreeCheckBox.isChecked() && phoneEditText.getText().toString().trim().length() > 1);
        });

        phoneText.setOnClickListener(v -> {
            showPopCityWindow();
        });

        View area = findViewById(R.id.iv_arrow);
        area.setOnClickListener(v -> {
            showPopCityWindow();
        });

        View loginText = findViewById(R.id.tv_login);
        loginText.setOnClickListener(v -> {
        });
    }

    /**
     * Choice 1 checks the box and re-clicks timeText to start the countdown; every choice keeps
     * the soft keyboard hidden.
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

            Window window = ResetPasswordTwoActivity.this.getWindow();
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
        loginPhoneDialog.show();
    }

    /**
     * Replaced on each showProgressDialog call, so hideProgressDialog dismisses only the latest
     * instance.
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
     * No-op required by WelcomeView.
     */
    @Override
    public void onVersionSuccess(VersionBean data) {

    }

    @Override
    public void onVersionError(String msg) {

    }

    /**
     * Does nothing when no view has focus; HIDE_NOT_ALWAYS leaves a force-shown keyboard open.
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
     * Stores the session in SPUtil and marks the user as logged in. It then sets result code 1700
     * for the caller and asks the presenter for user info, which decides the next screen.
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
     * Failure callback of updatePassword; errorMsg is ignored and a fixed "Fail" toast is shown.
     */
    @Override
    public void onRegisterError(String errorMsg) {
        hideProgressDialog();
        ToastUtils.show("Fail");
    }

    /**
     * Shows the reset-success toast, then routes to the index screen when a nickname is known from
     * the response or from storage, otherwise to the nickname screen.
     */
    @Override
    public void onUserInfoSuccess(UserInfoBean data) {
        hideProgressDialog();

        ToastUtils.show(R.string.reset_password_success);

        if ((StringUtils.isNotEmpty(data) && StringUtils.isNotEmpty(data.getNickname()))
                || StringUtils.isNotEmpty(spUtil.getString(Constants.nicknameKey))) {
            PageNavigator.skip2IndexActivity(this);
        } else {
            PageNavigator.skip2NikeNameActivity(this);
        }
        finish();
    }

    /**
     * Still reaches the index screen on failure, but without the success toast.
     */
    @Override
    public void onUserInfoError(String errorMsg) {
        hideProgressDialog();

        PageNavigator.skip2IndexActivity(this);
        finish();
    }

    /**
     * True while the password is masked; only the toggle listener reads and flips it.
     */
    public boolean passwordHidden = true;

    /**
     * A new pop-up is built each time it opens.
     */
    public void showPopCityWindow() {
        new PopCityWindow(ResetPasswordTwoActivity.this).initPopCityWindow();
    }
}
