/*
 * Hosts the sign-in choice screen, sets its localized terms-and-privacy line, and checks whether a
 * newer build is available. Apple and Google sign-in hand their result to the presenter's
 * registration call. The presenter reports back through the WelcomeView callbacks. A successful
 * registration stores the session in SPUtil and then asks for the user profile, which decides
 * whether the app opens the index screen or the nickname screen. The stored language setting
 * selects one of six init*View builders, and each builder places two clickable spans at fixed
 * character offsets in its own sentence.
 */
package com.telbelix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.framework.base.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.telbelix.bean.RegisterResp;
import com.telbelix.bean.UserInfoBean;
import com.telbelix.bean.VersionBean;
import com.telbelix.presenter.WelcomePresenter;
import com.telbelix.view.WelcomeView;
import com.utils.Constants;
import com.utils.SPUtil;
import com.widget.dialog.CheckVersionDialog;

import java.util.Locale;

import com.utils.LanguageUtils;
import com.utils.StringUtils;
import com.utils.PageNavigator;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import signin.SignInService;

public class WelcomeActivity extends BaseActivity implements WelcomeView {

    /**
     * Assigned in initView before any init*View runs, because every builder dereferences it when
     * it sets the spanned text.
     */
    public TextView protocolText;

    /**
     * Built in the constructor, so it already exists when onCreate calls checkVersion and when the
     * sign-in click handlers use its method reference.
     */
    public WelcomePresenter presenter;
    public SPUtil spUtil;

    /**
     * Replaced by a new dialog on each showUpdateDialog call.
     */
    public CheckVersionDialog versionDialog;

    /**
     * Set true when Apple or Google sign-in starts and reset to false by onRegisterError and
     * onUserInfoError.
     */
    public boolean loginPending = false;

    public WelcomeActivity() {
        presenter = new WelcomePresenter(this);
    }

    @Override
    public void initImmersionBar() {
        // Transparent status and navigation bars with dark icons, and no system-window fitting, so
        // the layout draws underneath both bars.
        ImmersionBar.with(this)
                .fitsSystemWindows(false).statusBarColor(android.R.color.transparent).statusBarDarkFont(true)
                .navigationBarColor(android.R.color.transparent).navigationBarDarkIcon(true)
                .init();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1700 is the same result code that onRegisterSuccess sets, so a screen opened from here
        // that reports it also closes this welcome screen.
        if (resultCode == 1700) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.R.layout.activity_welcome);
        // Must be assigned before initView, which reads the language setting through it.
        spUtil = SPUtil.getInstance(this);
        // Both first-login flags are forced to true on every creation of this screen, whatever
        // they held before.
        spUtil.put(Constants.isFirstLoginKey, true);
        spUtil.put(Constants.firstLoginKey, true);
        initView();
        // Runs after the view is built; the answer comes back through onVersionSuccess or
        // onVersionError.
        presenter.checkVersion("android");
    }

    private void initView() {
        // Two-letter ISO language code of the device locale, such as "zh" or "ja", compared below
        // only in follow-system mode.
        String language = Locale.getDefault().getLanguage();

        findViewById(com.R.id.cl_apple).setOnClickListener(v -> {
            loginPending = true;
            // Success is passed to presenter.supabaseRegister and failure to onRegisterError.
            SignInService.signInWithProvider("apple", presenter::supabaseRegister, this::onRegisterError);
        });
        findViewById(com.R.id.cl_google).setOnClickListener(v -> {
            // The progress dialog shown here is hidden again by onRegisterError or
            // onUserInfoError.
            showProgressDialog();
            loginPending = true;
            SignInService.signInWithProvider("google", presenter::supabaseRegister, this::onRegisterError);
        });
        // Phone, email and password login each open their own screen and leave loginPending
        // unchanged.
        findViewById(com.R.id.cl_phone).setOnClickListener(v -> PageNavigator.skip2LoginInterPhoneActivity(this));
        findViewById(com.R.id.cl_email).setOnClickListener(v -> PageNavigator.skip2EmailActivity(this));
        findViewById(com.R.id.cl_login).setOnClickListener(v -> PageNavigator.skip2LoginPasswordActivity(this));

        protocolText = findViewById(com.R.id.tv_protocol);

        // Values 3, 7, 4, 5 and 6 select the simplified Chinese, traditional Chinese, Spanish,
        // Japanese and Korean builders; 1 follows the device locale; any other value falls back to
        // English.
        int localChatLanguage = spUtil.getInt(Constants.settingLanguageKey, Constants.defaultLanguageIndex);
        // 1: follow the system language and store the detected type
        if (localChatLanguage == 1) {
            if (language.equals("zh")) {
                initCnView();
            } else if (language.equals("es")) {
                initEsView();
            } else if (language.equals("ja")) {
                initJaView();
            } else {
                initEnView();
            }
            // Only follow-system mode records a language type, derived from the locale code rather
            // than from which builder was chosen.
            spUtil.put(Constants.firstLoginLanguageKey, LanguageUtils.getLanguageType(language));

        } else if (localChatLanguage == 3) {
            initCnView();
        } else if (localChatLanguage == 7) {
            initTWView();
        } else if (localChatLanguage == 4) {
            initEsView();
        } else if (localChatLanguage == 5) {
            initJaView();
        } else if (localChatLanguage == 6) {
            initKoView();
        } else {
            initEnView();
        }
    }

    /**
     * Each builder's span offsets are tied to its exact sentence, so editing the text requires
     * recounting both ranges.
     */
    private void initCnView() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("继续即表示您同意我们的 使用协议 和 隐私政策");

        ClickableSpan protocolSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PageNavigator.skip2WebActivity(WelcomeActivity.this, Constants.termsUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#344054"));
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setUnderlineText(false);
            }
        };
        // The ranges 11..16 and 18..23 each begin at the space before a four-character term, so
        // each link includes that space.
        builder.setSpan(protocolSpan, 11, 16, 0);

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PageNavigator.skip2WebActivity(WelcomeActivity.this, Constants.privacyUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#344054"));
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(privacySpan, 18, 23, 0);

        // A transparent highlight keeps the span background from flashing when it is tapped.
        protocolText.setHighlightColor(getResources().getColor(android.R.color.transparent, null));
        // Without LinkMovementMethod the TextView never forwards touches to the ClickableSpans.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setText(builder, TextView.BufferType.SPANNABLE);
    }

    /**
     * Same layout as the simplified Chinese sentence, so it reuses the same offsets.
     */
    private void initTWView() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("繼續即表示您同意我們的 使用協議 和 隱私政策");

        ClickableSpan protocolSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PageNavigator.skip2WebActivity(WelcomeActivity.this, Constants.termsUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#344054"));
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(protocolSpan, 11, 16, 0);

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PageNavigator.skip2WebActivity(WelcomeActivity.this, Constants.privacyUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#344054"));
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(privacySpan, 18, 23, 0);

        protocolText.setHighlightColor(getResources().getColor(android.R.color.transparent, null));
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setText(builder, TextView.BufferType.SPANNABLE);
    }

    private void initEnView() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("By continuing, you agree to our Terms of use and Privacy Policy.");

        ClickableSpan protocolSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PageNavigator.skip2WebActivity(WelcomeActivity.this, Constants.termsUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#344054"));
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setUnderlineText(false);
            }
        };
        // "Terms of use" starts at index 32 and is 12 characters long, so it ends just before 44.
        builder.setSpan(protocolSpan, 32, 44, 0);

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PageNavigator.skip2WebActivity(WelcomeActivity.this, Constants.privacyUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#344054"));
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setUnderlineText(false);
            }
        };
        // "Privacy Policy" covers 49..62, and the end index 63 leaves the closing period outside
        // the link.
        builder.setSpan(privacySpan, 49, 63, 0);

        protocolText.setHighlightColor(getResources().getColor(android.R.color.transparent, null));
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setText(builder, TextView.BufferType.SPANNABLE);
    }

    private void initEsView() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("Al continuar, aceptas nuestros Términos de uso y Política de Privacidad.");

        ClickableSpan protocolSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PageNavigator.skip2WebActivity(WelcomeActivity.this, Constants.termsUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#344054"));
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setUnderlineText(false);
            }
        };
        // "Términos de uso" starts at index 31 and has 15 characters, ending before 46.
        builder.setSpan(protocolSpan, 31, 46, 0);

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PageNavigator.skip2WebActivity(WelcomeActivity.this, Constants.privacyUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#344054"));
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setUnderlineText(false);
            }
        };
        // "Política de Privacidad" covers 49..70, and the end index 71 stops before the period.
        builder.setSpan(privacySpan, 49, 71, 0);

        protocolText.setHighlightColor(getResources().getColor(android.R.color.transparent, null));
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setText(builder, TextView.BufferType.SPANNABLE);
    }

    private void initKoView() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("계속 진행함으로써 당사의 이용약관 및 개인정보 처리방침에 동의하게 됩니다.");

        ClickableSpan protocolSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PageNavigator.skip2WebActivity(WelcomeActivity.this, Constants.termsUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#344054"));
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setUnderlineText(false);
            }
        };
        // Indices 14..17 hold the four characters of the terms phrase, after the leading words and
        // spaces.
        builder.setSpan(protocolSpan, 14, 18, 0);

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PageNavigator.skip2WebActivity(WelcomeActivity.this, Constants.privacyUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#344054"));
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setUnderlineText(false);
            }
        };
        // 21..29 spans both words of the privacy phrase, including the space between them.
        builder.setSpan(privacySpan, 21, 30, 0);

        protocolText.setHighlightColor(getResources().getColor(android.R.color.transparent, null));
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setText(builder, TextView.BufferType.SPANNABLE);
    }

    private void initJaView() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("続行することで、利用規約およびプライバシーポリシーに同意したものとみなされます。");

        ClickableSpan protocolSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PageNavigator.skip2WebActivity(WelcomeActivity.this, Constants.termsUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#344054"));
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setUnderlineText(false);
            }
        };
        // The terms phrase sits at 8..11, directly after the comma at index 7.
        builder.setSpan(protocolSpan, 8, 12, 0);

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PageNavigator.skip2WebActivity(WelcomeActivity.this, Constants.privacyUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#344054"));
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setUnderlineText(false);
            }
        };
        // The privacy phrase occupies 15..24, the ten katakana characters that follow the
        // connecting particle.
        builder.setSpan(privacySpan, 15, 25, 0);

        protocolText.setHighlightColor(getResources().getColor(android.R.color.transparent, null));
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setText(builder, TextView.BufferType.SPANNABLE);
    }


    private void showUpdateDialog(VersionBean versionBean) {
        versionDialog = null;
        // Only a callback type of 1 acts, by opening the download for the URL from this same
        // VersionBean; other types start nothing here.
        versionDialog = new CheckVersionDialog(this, versionBean, (type, dialog) -> {
            // 1: user confirmed the update
            if (type == 1) {
                PageNavigator.skip2DownloadApk(this, versionBean.getUrl());
            }
        });
        versionDialog.show();
    }

    @Override
    public void onVersionSuccess(VersionBean data) {
        // 166 is the version code of this build
        if (StringUtils.isNotEmpty(data.getCode()) && data.getCode() > 166) {
            showUpdateDialog(data);
        }
    }

    @Override
    public void onVersionError(String msg) {

    }

    @Override
    public void onRegisterSuccess(RegisterResp data) {
        // The session fields from the registration response are saved before the profile request,
        // so later screens can read the token and user id.
        spUtil.put(Constants.isNewChatKey, "1");
        spUtil.put(Constants.accessTokenKey, data.getAccess_token());
        spUtil.put(Constants.userIdKey, "" + data.getUser_id());
        spUtil.put(Constants.nicknameKey, data.getNickname());
        spUtil.put(Constants.phoneKey, data.getPhone());
        spUtil.put(Constants.isLoginKey, true);
        // Marks the result for whichever screen launched this one; the activity is not closed
        // until the user-info request finishes.
        setResult(1700);
        presenter.getUserInfo();
    }

    @Override
    public void onRegisterError(String msg) {
        // Clears the pending flag and progress dialog, so the user can choose another sign-in
        // method.
        loginPending = false;
        hideProgressDialog();
    }

    @Override
    public void onUserInfoSuccess(UserInfoBean data) {
        // Prefers the nickname from the fresh profile, then the one stored at registration; with
        // neither, the user is sent to set one.
        if (StringUtils.isNotEmpty(data) && StringUtils.isNotEmpty(data.getNickname())) {
            PageNavigator.skip2IndexActivity(this);
        } else if (StringUtils.isNotEmpty(spUtil.getString(Constants.nicknameKey))) {
            PageNavigator.skip2IndexActivity(this);
        } else {
            PageNavigator.skip2NikeNameActivity(this);
        }
        // Runs after every branch, so the welcome screen never stays under the next screen.
        finish();
    }

    @Override
    public void onUserInfoError(String msg) {
        loginPending = false;
        hideProgressDialog();
        // A failed profile request still continues to the index screen with the session already
        // stored.
        PageNavigator.skip2IndexActivity(this);
        finish();
    }

    /**
     * Closes this screen when an event tagged for the index screen's finish is delivered on the
     * main thread; the message itself is not read.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "app/IndexActivity/finish")
    @SuppressLint("CheckResult")
    private void onFinish(String msg) {
        finish();
    }
}
