/*
 * Lets the user edit their nickname. The field starts with the stored nickname, and a watcher
 * enables the confirm button only for text that is not blank. Confirm shows a progress dialog and
 * sends the stored user id with the field text to the presenter. On success, the same text is
 * saved locally, posted on the event bus under app/Activity/nickname, and the screen closes. On
 * error, only a toast is shown.
 */
package com.talviro.translator.mvp.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.utils.Constants;
import com.utils.SPUtil;

import com.framework.base.BaseActivity;
import com.talviro.translator.R;

import com.utils.ToastUtils;

import org.simple.eventbus.EventBus;

import com.telbelix.presenter.NikeNamePresenter;

import com.telbelix.view.NickNameView;

public class ChangeNikeNameActivity extends BaseActivity implements NickNameView {

    public NikeNamePresenter presenter = new NikeNamePresenter(this);

    public SPUtil prefs;

    public TextView confirmButton;
    public EditText nickEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prefs must be set before bindViews, which reads the stored nickname from it.
        prefs = SPUtil.getInstance(this);
        setContentView(R.layout.activity_change_nike_name);
        bindViews();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onSetNikeNameSuccess() {
        hideProgressDialog();
        ToastUtils.show("昵称更改成功");
        // The field is read again at success time, so the saved and posted value is whatever the
        // field holds when the reply arrives, untrimmed.
        prefs.putString(Constants.NICKNAME, nickEdit.getText().toString());
        EventBus.getDefault().post(nickEdit.getText().toString(), "app/Activity/nickname");
        finish();
    }

    @Override
    public void onSetNikeNameError(String msg) {
        hideProgressDialog();
        ToastUtils.show("暂时无法完成昵称修改，请稍后再试");
    }

    public final void bindViews() {
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);

        ImageView clearIcon = findViewById(R.id.iv_close);
        nickEdit = findViewById(R.id.et_nick);
        confirmButton = findViewById(R.id.bt_set);
        // The initial text is set before the watcher is attached, so it does not change the
        // button; the button keeps its layout state until the first edit.
        nickEdit.setText(prefs.getStringOrDefault(Constants.NICKNAME, ""));

        nickEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or whitespace-only text disables the button.
                if (s == null || "".equals(s.toString())) {
                    confirmButton.setEnabled(false);
                } else {
                    // Example: "  " trims to length 0 and disables the button, while " Ann "
                    // enables it.
                    confirmButton.setEnabled(s.toString().trim().length() > 0);
                }
            }
        });
        nickEdit.setOnFocusChangeListener((View v, boolean hasFocus) -> {
            toggleClearIcon(clearIcon, v, hasFocus);
        });

        clearIcon.setOnClickListener(this::onClearClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    /**
     * GONE removes the icon from layout while the field is unfocused.
     */
    public static void toggleClearIcon(ImageView clearIcon, View edit, boolean hasFocus){
        if (hasFocus) {
            clearIcon.setVisibility(View.VISIBLE);
        } else {
            clearIcon.setVisibility(View.GONE);
        }
    }

    private void onBackClick(View v) {
        finish();
    }
    private void onClearClick(View v) {
        nickEdit.setText("");
        // setText("") already reaches the watcher's empty branch; the button is also disabled
        // explicitly here.
        confirmButton.setEnabled(false);
    }
    private void onConfirmClick(View v) {
        showProgressDialog();
        // Both presenter callbacks hide the progress dialog. The nickname is sent as typed,
        // without trimming.
        presenter.setNikeName(prefs.getString(Constants.USER_ID), nickEdit.getText().toString());
    }
}
