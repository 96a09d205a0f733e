/*
 * Lets the user set a nickname. It keeps the confirm button enabled only while the input holds
 * more than spaces, and sends the typed text to NikeNamePresenter along with the user id stored in
 * SPUtil. The back icon and skip go to the index screen and send an empty nickname. The presenter
 * answers through the two callbacks. Both hide the progress dialog and use the shared saving flag
 * to decide whether to show the success toast and store the name. A successful send ends on the
 * index screen.
 */
package com.talviro.translator.mvp.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.utils.PageNavigator;
import com.utils.Constants;
import com.utils.SPUtil;

import com.framework.base.BaseActivity;
import com.talviro.translator.R;

import com.utils.ToastUtils;

import com.telbelix.presenter.NikeNamePresenter;

import com.telbelix.view.NickNameView;

/**
 * Screen for setting the nickname. The presenter reports back through onSetNikeNameSuccess or
 * onSetNikeNameError.
 */
public class NikeNameActivity extends BaseActivity implements NickNameView {

    public TextView confirmButton;
    public EditText nickInput;

    public SPUtil prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = SPUtil.getInstance(this);
        setContentView(R.layout.activity_nike_name);

        initViews();
    }

    /**
     * Unlike the system back key, the back icon also sends an empty nickname for the stored user
     * id. Because saving stays false, a success callback for that send stores nothing.
     */
    private void onBackClick(View view) {
        PageNavigator.skip2IndexActivity(this);
        presenter.setNikeName(prefs.getString(Constants.userIdKey), "");
        finish();
    }

    /**
     * Behaves exactly like the back icon: it navigates, sends an empty nickname and finishes.
     */
    private void onSkipClick(View view) {
        PageNavigator.skip2IndexActivity(this);
        presenter.setNikeName(prefs.getString(Constants.userIdKey), "");
        finish();
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        findViewById(R.id.tv_skip).setOnClickListener(this::onSkipClick);

        final ImageView clearIcon = findViewById(R.id.iv_close);
        nickInput = findViewById(R.id.et_nick);
        confirmButton = findViewById(R.id.bt_set);

        nickInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // The button is enabled only while the text has more than spaces.
                if (editable == null || "".equals(editable.toString())) {
                    confirmButton.setEnabled(false);
                } else {
                    // trim drops leading and trailing spaces, so "  a " enables the button while "
                    // " keeps it disabled.
                    confirmButton.setEnabled(editable.toString().trim().length() > 0);
                }
            }
        });

        nickInput.setOnFocusChangeListener((view, hasFocus) ->
                toggleClearIcon(clearIcon, view, hasFocus));

        clearIcon.setOnClickListener(this::clearInput);
        confirmButton.setOnClickListener(this::submitNickName);
    }

    /**
     * GONE, not INVISIBLE, so the hidden clear icon takes no layout space. The focusView argument
     * is not read.
     */
    public static void toggleClearIcon(ImageView icon, View focusView, boolean hasFocus) {
        if (hasFocus) {
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * setText("") also fires afterTextChanged, which disables the button as well.
     */
    private void clearInput(View view) {
        nickInput.setText("");
        confirmButton.setEnabled(false);
    }

    /**
     * Set only by a confirm tap, so the success toast and the stored name follow a typed nickname
     * and not the empty one sent by back or skip.
     */
    public boolean saving;
    /**
     * saving is set before the request, so a success reported during the call itself still finds
     * it. The text is sent as typed, without trimming.
     */
    private void submitNickName(View view) {
        showProgressDialog();
        saving = true;
        presenter.setNikeName(prefs.getString(Constants.userIdKey), nickInput.getText().toString());
    }

    /**
     * The field initializer runs during construction, before onCreate, so every click handler
     * wired in initViews can use the presenter.
     */
    public NikeNamePresenter presenter = new NikeNamePresenter(this);

    @Override
    public void onSetNikeNameSuccess() {
        hideProgressDialog();
        if (saving){
            saving=false;
            ToastUtils.show("\u6635\u79f0\u8bbe\u7f6e\u6210\u529f");
            // Only a confirmed name is stored; back and skip send an empty one.
            prefs.putString(Constants.nicknameKey, nickInput.getText().toString());
        }
        // Runs for confirmed and empty sends alike, so any successful send leaves for the index
        // screen.
        PageNavigator.skip2IndexActivity(this);
        finish();
    }

    @Override
    public void onSetNikeNameError(String msg) {
        hideProgressDialog();
        // Clearing saving means a later empty send from back or skip cannot store the typed name.
        // The screen stays open so the user can try again.
        saving = false;
        ToastUtils.show("\u8bbe\u7f6e\u6635\u79f0\u5931\u8d25");
    }

    @Override
    public void onBackPressed() {
        // The system back key goes to the index screen without sending any nickname.
        super.onBackPressed();
        PageNavigator.skip2IndexActivity(this);
        finish();
    }
}
