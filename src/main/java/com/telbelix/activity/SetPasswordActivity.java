/*
 * Lets the user set a password for an email address passed in the "mail" intent extra, then signs
 * them in and sends them to the next screen. onCreate reads the extra, and initView wires the
 * views: a password field with a show/hide toggle, a checkbox that gates both the send button and
 * a resend countdown, and a LoginPhoneDialog shown while the box is unchecked. The send button
 * shows a loading dialog and calls SignInService.updatePassword, with success going to
 * presenter::supabaseRegister and failure to onRegisterError. onRegisterSuccess, a WelcomeView
 * callback, saves the session in SPUtil and asks the presenter for user info; the user-info
 * callbacks close the dialog, open the index or nickname screen and finish.
 */
package com.telbelix.activity;

import android.app.Activity;
import android.content.Context;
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

/**
 * 邮箱登录注册
 */

public class SetPasswordActivity extends BaseActivity implements WelcomeView {

    /**
     * Holds the running countdown; the click handler and the subscriber both dispose it, so a
     * second tap never leaves two timers updating timeText.
     */
    public Disposable timerDisposable;
    public TextView sendCodeButton;
    public CheckBox codeCheckBox;
    public EditText phoneEdit;
    public EditText codeEdit; // 密码输入框
    public VerifCodeBean verifCodeBean;
    public SPUtil spUtil;
    public TextView timeText;
    public LoginPhoneDialog loginPhoneDialog;
    public WelcomePresenter presenter = new WelcomePresenter(this);
    public LoadingDialog progressDialog;
    public TextView phoneText;
    public String mail;
    public ImageView passwordToggle; // 密码显示/隐藏切换按钮
    /**
     * Starts true to match the PasswordTransformationMethod set in initView; the toggle flips it
     * on each tap.
     */
    public boolean passwordHidden = true; // 密码是否隐藏

    private void initView() {
        phoneEdit = findViewById(R.id.et_phone);
        codeEdit = findViewById(R.id.et_code); // 密码输入框
        ImageView close = findViewById(R.id.iv_close);
        ImageView back = findViewById(R.id.iv_back); // 返回按钮
        TextView tv_protool = findViewById(R.id.tv_protool);
        timeText = findViewById(R.id.tv_time);
        codeCheckBox = findViewById(R.id.cb_code);
        sendCodeButton = findViewById(R.id.bt_code);
        phoneText = findViewById(R.id.tv_phone);
        passwordToggle = findViewById(R.id.iv_password); // 密码切换按钮
        View passwordLine = findViewById(R.id.view_code); // 密码输入框下方的线

        // 返回按钮点击事件
        back.setOnClickListener(v -> finish());

        // Prefills the email field with the extra read in onCreate, so onCreate must set mail
        // before calling initView.
        phoneEdit.setText(mail);

        // 初始化密码可见性切换
        codeEdit.setTransformationMethod(new PasswordTransformationMethod());

        // 密码显示/隐藏切换
        passwordToggle.setOnClickListener(v -> {
            if (passwordHidden) {
                // 显示密码
                passwordToggle.setImageResource(R.drawable.icon_show_password);
                passwordHidden = false;
                codeEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                // Changing the transformation method can move the caret, so it is put back at the
                // end of the current text.
                codeEdit.setSelection(codeEdit.getText().toString().length());
            } else {
                // 隐藏密码
                passwordToggle.setImageResource(R.drawable.icon_hide_password);
                passwordHidden = true;
                codeEdit.setTransformationMethod(new PasswordTransformationMethod());
                codeEdit.setSelection(codeEdit.getText().toString().length());
            }
        });

        // 焦点变化时改变线的颜色
        codeEdit.setOnFocusChangeListener((v, hasFocus) -> {
            // The underline uses one color while the password field has focus and another when it
            // loses it.
            if (hasFocus) {
                passwordLine.setBackgroundColor(Color.parseColor("#98A2B3"));
            } else {
                passwordLine.setBackgroundColor(Color.parseColor("#EAECF0"));
            }
        });

        // 监听密码输入框文字变化
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluates only when the password is non-empty, so deleting all the text
                // leaves the button's last enabled state.
                if (s != null && !"".equals(s.toString())) {
                    // Enablement needs the checkbox ticked and a trimmed email of at least two
                    // characters; the password length itself is not checked.
                    sendCodeButton.setEnabled(codeCheckBox.isChecked() && phoneEdit.getText().toString().trim().length() > 1);
                }
            }
        });

        // Nothing watches the email field, so only the password watcher or a checkbox tap
        // re-evaluate the send button after this.
        close.setOnClickListener(v -> phoneEdit.setText(""));

        timeText.setOnClickListener(v -> {
            // With the box unticked the countdown does not start; the dialog can tick it and click
            // this view again.
            if (!codeCheckBox.isChecked()) {
                showLoginPhoneDialog();
                return;
            }

            timeText.setEnabled(false);
            if (timerDisposable != null && !timerDisposable.isDisposed()) {
                timerDisposable.dispose();
            }

            // interval runs off the main thread, so observeOn is needed before touching timeText.
            // It emits 0 at once, then one number per second.
            timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        // Trace: aLong 0 shows "(59s)", aLong 58 shows "(1s)", and aLong 59
                        // restores the label, re-enables the view and stops the timer, about 59
                        // seconds in all.
                        if (aLong == 59) {
                            timeText.setText(R.string.email_send_code);
                            timeText.setEnabled(true);
                            if (timerDisposable != null && !timerDisposable.isDisposed()) {
                                timerDisposable.dispose();
                            }
                        } else {
                            timeText.setText(getString(R.string.email_send) + "(" + (59 - aLong) + "s)");
                        }
                    });
        });

        sendCodeButton.setOnClickListener(v -> {
            // Only the email is checked for emptiness and trimmed; the password is sent exactly as
            // typed.
            if (!StringUtils.isEmpty(phoneEdit.getText().toString())) {
                showProgressDialog();
                // The error callback, onRegisterError, closes the loading dialog shown just above.
                SignInService.updatePassword(phoneEdit.getText().toString().trim(), codeEdit.getText().toString(), presenter::supabaseRegister, this::onRegisterError);
            } else {
                ToastUtils.show(getString(R.string.email_input_code));
            }
        });

        codeCheckBox.setOnClickListener(v -> {
            sendCodeButton.setEnabled(codeCheckBox.isChecked() && phoneEdit.getText().toString().trim().length() > 1);
        });

        phoneText.setOnClickListener(v -> {
            showPopCityWindow();
        });

        View iv_arrow = findViewById(R.id.iv_arrow);
        iv_arrow.setOnClickListener(v -> {
            showPopCityWindow();
        });

        View login = findViewById(R.id.tv_login);
        login.setOnClickListener(v -> {
        });
    }


    private void showLoginPhoneDialog() {
        // A new dialog is built on every call, so the callback always refers to the current
        // instance.
        loginPhoneDialog = null;
        loginPhoneDialog = new LoginPhoneDialog(this, (type, dialog) -> {
            // Type 1 ticks the box and clicks timeText again, which now passes the checkbox test
            // and starts the countdown; the keyboard is hidden for every type.
            if (1 == type) {
                codeCheckBox.setChecked(true);
                timeText.performClick();
            }
            Window window = getWindow();
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
        loginPhoneDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        // Only the dialog most recently made by showProgressDialog is dismissed, and only if it is
        // still showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftKeyboard(Activity activity) {
        // Does nothing when no view in the activity holds focus.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls depend on it.
        setContentView(R.layout.activity_set_password);
        spUtil = SPUtil.getInstance(this);
        mail = getIntent().getStringExtra("mail");
        initView();
    }

    @Override
    public void onVersionSuccess(VersionBean versionBean) {

    }

    @Override
    public void onVersionError(String error) {

    }

    @Override
    public void onRegisterSuccess(RegisterResp resp) {
        // Saves the session from the response; the user id is turned into a string by
        // concatenating it with "".
        spUtil.put(Constants.isNewChatKey, "1");
        spUtil.put(Constants.accessTokenKey, resp.getAccess_token());
        spUtil.put(Constants.userIdKey, "" + resp.getUser_id());
        spUtil.put(Constants.nicknameKey, resp.getNickname());
        spUtil.put(Constants.phoneKey, resp.getPhone());
        spUtil.put(Constants.isLoginKey, true);
        // Reports result code 1700 to the activity that started this one, before the user-info
        // request completes.
        setResult(1700);
        // The result arrives in onUserInfoSuccess or onUserInfoError, which close the loading
        // dialog and finish this screen.
        presenter.getUserInfo();
    }

    @Override
    public void onRegisterError(String error) {
        hideProgressDialog();
    }

    @Override
    public void onUserInfoSuccess(UserInfoBean userInfoBean) {
        hideProgressDialog();
        // Groups as (bean and its nickname both non-empty) or (stored nickname non-empty); either
        // goes to the index, otherwise the nickname screen opens.
        if (StringUtils.isNotEmpty(userInfoBean)
                && StringUtils.isNotEmpty(userInfoBean.getNickname()) || StringUtils.isNotEmpty(spUtil.getString(Constants.nicknameKey))) {
            PageNavigator.skip2IndexActivity(this);
        } else {
            PageNavigator.skip2NikeNameActivity(this);
        }
        finish();
    }

    @Override
    public void onUserInfoError(String error) {
        hideProgressDialog();
        // A failed user-info request still counts as signed in, since the session was already
        // saved, so the index opens anyway.
        PageNavigator.skip2IndexActivity(this);
        finish();
    }

    @Override
    public void showProgressDialog() {
        // A fresh LoadingDialog replaces the field each time, so earlier instances are no longer
        // reachable by hideProgressDialog.
        progressDialog = new LoadingDialog(this);
        progressDialog.show();
    }

    /**
     * 展开位置
     */
    public void showPopCityWindow() {
        // Used by both the phone text and the arrow view; a new window is built and initialised on
        // each tap.
        PopCityWindow window = new PopCityWindow(this);
        window.initPopCityWindow();
    }
}
