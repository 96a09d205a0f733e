/*
 * Runs a phone-and-code login. An 11-character phone number enables the send-code label, which
 * asks LoginPhonePresenter for a code and starts a 59-second countdown. The submit button calls
 * presenter.register and is enabled only when the agreement box is ticked, the phone has 11
 * characters and the code has 4. On register success the returned session fields are saved through
 * SPUtil, result 1700 is set and user info is requested; that reply picks the home or nickname
 * screen and finishes this activity. Sending a code without the agreement opens a dialog that can
 * tick the box and retry.
 */
package com.telbelix.activity;

import android.app.Activity;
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
import com.telbelix.presenter.LoginPhonePresenter;
import com.telbelix.view.LoginPhoneView;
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

/**
 * Phone-number and verification-code login screen; it also receives the code, login and user-info
 * results from LoginPhonePresenter.
 */
public class LoginInterPhoneActivity extends BaseActivity implements LoginPhoneView {

    /**
     * Clickable label that requests a code and shows the remaining seconds; it is enabled only at
     * 11 trimmed phone characters or when a countdown ends.
     */
    public TextView countdownText;
    /**
     * Despite its name, this submits phone and code to presenter.register; every recompute of its
     * enabled state uses the same three-part rule.
     */
    public TextView sendCodeButton;
    public CheckBox agreeCheckBox;
    public TextView phoneText;
    public EditText phoneInput;
    public EditText codeInput;
    /**
     * The running countdown, disposed before a new one starts so two timers never write to the
     * label at once.
     */
    public Disposable countdownSubscription;

    /**
     * Built at field initialisation with this activity as its view, so presenter results arrive in
     * the on... callbacks below.
     */
    public LoginPhonePresenter presenter = new LoginPhonePresenter(this);
    public SPUtil spUtil;
    public VerifCodeBean verifCode;
    /**
     * Replaced on every showProgressDialog call, so hideProgressDialog can only dismiss the most
     * recent instance.
     */
    public LoadingDialog progressDialog;
    public LoginPhoneDialog loginPhoneDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_phone);

        spUtil = SPUtil.getInstance(this);

        initView();
    }

    private void initView() {
        phoneInput = findViewById(R.id.et_phone);
        codeInput = findViewById(R.id.et_code);
        ImageView closeImage = findViewById(R.id.iv_close);
        ImageView imageBack = findViewById(R.id.iv_back);
        TextView protocol = findViewById(R.id.tv_protool);
        countdownText = findViewById(R.id.tv_time);
        agreeCheckBox = findViewById(R.id.cb_code);
        sendCodeButton = findViewById(R.id.bt_code);
        phoneText = findViewById(R.id.tv_phone);
        View viewPhone = findViewById(R.id.view_phone);
        View viewCode = findViewById(R.id.view_code);

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        // The link spans below index into this exact sentence, so changing its wording means
        // changing their offsets too.
        spannableString.append("我已阅读并同意 服务条款 和 隐私政策");

        // Offsets 7 to 12 (end exclusive) cover the space after the seven-character lead-in plus
        // the four-character terms label; tapping it opens the terms page.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PageNavigator.skip2WebActivity(LoginInterPhoneActivity.this, Constants.termsUrl);
            }

            @Override
            public void updateDrawState(android.text.TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#344054"));
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setUnderlineText(false);
            }
        }, 7, 12, 0);

        // Offsets 14 to 19 cover the space before the four-character privacy label and open the
        // privacy page, with the same bold, non-underlined styling.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PageNavigator.skip2WebActivity(LoginInterPhoneActivity.this, Constants.privacyUrl);
            }

            @Override
            public void updateDrawState(android.text.TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#344054"));
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setUnderlineText(false);
            }
        }, 14, 19, 0);

        protocol.setHighlightColor(android.R.color.transparent);
        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the links
        // would draw but not respond.
        protocol.setMovementMethod(LinkMovementMethod.getInstance());
        protocol.setText(spannableString, TextView.BufferType.SPANNABLE);

        imageBack.setOnClickListener(view -> finish());

        // While the phone field has focus the clear icon shows and its underline darkens; losing
        // focus hides the icon again.
        phoneInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                closeImage.setVisibility(View.VISIBLE);
                viewPhone.setBackgroundColor(Color.parseColor("#98A2B3"));
            } else {
                closeImage.setVisibility(View.GONE);
                viewPhone.setBackgroundColor(Color.parseColor("#EAECF0"));
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Returns early on empty text, after disabling the send-code label, so clearing the
                // field does not recompute the submit button's state.
                if (editable == null || "".equals(editable.toString())) {
                    countdownText.setEnabled(false);
                    return;
                }
                int length = editable.toString().trim().length();
                // Recomputed on every non-empty phone edit, because the phone length is one of the
                // three conditions.
                sendCodeButton.setEnabled(agreeCheckBox.isChecked() && phoneInput.getText().toString().trim().length() == 11 && codeInput.getText().toString().trim().length() == 4);

                // Exactly 11 trimmed characters closes the keyboard, resets the label text and
                // enables it; for example, typing a 12th character disables it again.
                if (length == 11) {
                    hideSoftKeyboard(LoginInterPhoneActivity.this);
                    countdownText.setText(R.string.login_send_code);
                    countdownText.setEnabled(true);
                } else {
                    countdownText.setEnabled(false);
                }
            }
        });

        codeInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                viewCode.setBackgroundColor(Color.parseColor("#98A2B3"));
            } else {
                viewCode.setBackgroundColor(Color.parseColor("#EAECF0"));
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty code returns before recomputing, but the submit button is already
                // disabled from the one-digit state, since 1 is not 4.
                if (editable == null || "".equals(editable.toString())) {
                    return;
                }
                int length = editable.toString().trim().length();
                sendCodeButton.setEnabled(agreeCheckBox.isChecked() && phoneInput.getText().toString().trim().length() == 11 && codeInput.getText().toString().trim().length() == 4);

                // The fourth digit completes the code, so the keyboard is closed.
                if (length == 4) {
                    hideSoftKeyboard(LoginInterPhoneActivity.this);
                }
            }
        });

        // 清除手机号
        closeImage.setOnClickListener(view -> phoneInput.setText(""));

        // 发送验证码
        countdownText.setOnClickListener(view -> {
            // Without the agreement nothing is sent; the dialog may tick the box and replay this
            // click.
            if (!agreeCheckBox.isChecked()) {
                showLoginPhoneDialog();
                return;
            }
            // The request goes out before the label is disabled and the countdown starts.
            presenter.getVerifCode(phoneInput.getText().toString().trim());
            countdownText.setEnabled(false);

            if (countdownSubscription != null && !countdownSubscription.isDisposed()) {
                countdownSubscription.dispose();
            }

            // interval(0, 1, SECONDS) emits tick 0 at once, then one tick per second on the main
            // thread, so the label updates right after the tap.
            countdownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(interval -> {
                        // At tick 59 the label returns to the send-code text and is re-enabled,
                        // and the timer disposes itself so no more ticks arrive.
                        if (interval == 59) {
                            countdownText.setText(R.string.login_send_code);
                            countdownText.setEnabled(true);

                            if (countdownSubscription != null && !countdownSubscription.isDisposed()) {
                                countdownSubscription.dispose();
                            }
                        } else {
                            // Remaining seconds are 59 minus the tick: tick 0 shows 59s, tick 58
                            // shows 1s.
                            countdownText.setText(getString(R.string.login_send) + "(" + (59 - interval) + "s)");
                        }
                    });
        });

        sendCodeButton.setOnClickListener(view -> {
            // The loading dialog stays up through register and the user-info request; the
            // register-error and both user-info callbacks hide it.
            showProgressDialog();
            // The middle argument is always an empty string here; only phone and code come from
            // the inputs.
            presenter.register(phoneInput.getText().toString().trim(), "", codeInput.getText().toString().trim());
        });

        // 勾选协议时刷新按钮状态
        agreeCheckBox.setOnClickListener(view -> {
            // Ticking or unticking re-runs the same rule, so the agreement alone can toggle the
            // button once both fields are valid.
            sendCodeButton.setEnabled(agreeCheckBox.isChecked() && phoneInput.getText().toString().trim().length() == 11 && codeInput.getText().toString().trim().length() == 4);
        });

        // The phone label and the arrow icon both open the same area-code popup.
        phoneText.setOnClickListener(v -> {
            showPopCityWindow();
        });
        findViewById(R.id.iv_arrow).setOnClickListener(v -> {
            showPopCityWindow();
        });

    }

    // 弹窗显示区号
    public void showPopCityWindow() {
        new PopCityWindow(this).initPopCityWindow();
    }

    // 隐藏软键盘
    public void hideSoftKeyboard(Activity activity) {
        // With no focused view there is no window token to use, so nothing is hidden.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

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

    @Override
    public void onUserInfoSuccess(UserInfoBean data) {
        hideProgressDialog();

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
        hideProgressDialog();
        // A failed user-info request still sends the user home, since the session was already
        // saved.
        PageNavigator.skip2IndexActivity(this);
        finish();
    }

    @Override
    public void onRegisterSuccess(RegisterResp data) {
        // Session fields are written before the user-info request, because onUserInfoSuccess reads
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
        hideProgressDialog();
        // Every register error shows the same invalid-phone toast, whatever the error string says.
        ToastUtils.show(R.string.login_invalid_phone);
    }

    @Override
    public void onVerifCodeSuccess(VerifCodeBean verifCodeBean) {
        // Keeps the latest code response; the code the user types is read from the input, not from
        // this value.
        verifCode = verifCodeBean;
    }

    @Override
    public void onVerifCodeError(String error) {

    }

    private void showLoginPhoneDialog() {

        loginPhoneDialog = null;
        // Result 1 ticks the box and replays the send-code click, which now passes the agreement
        // check and sends the code.
        loginPhoneDialog = new LoginPhoneDialog(this, (result, data) -> {
            if (result == 1) {
                agreeCheckBox.setChecked(true);
                countdownText.performClick();
            }

            // The keyboard is set to stay hidden whatever the dialog returned.
            Window win = LoginInterPhoneActivity.this.getWindow();
            if (win != null) {
                win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
        loginPhoneDialog.show();
    }
}
