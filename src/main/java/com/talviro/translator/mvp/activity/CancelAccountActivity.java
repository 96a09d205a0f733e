/*
 * Runs account deletion behind a typed confirmation. The user must type confirmText exactly; a
 * watcher shows a warning as soon as the input stops being a prefix of it. A matching confirm asks
 * the presenter whether deletion is allowed, and only an allowed answer triggers logoff. A
 * successful logoff clears the stored session keys and shows a success dialog. Confirming that
 * dialog opens the welcome page, posts a finish event and closes this screen. Long-pressing the
 * hint copies the sentence so it can be pasted.
 */
package com.talviro.translator.mvp.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.utils.PageNavigator;
import com.utils.Constants;
import com.utils.SPUtil;

import com.framework.base.BaseActivity;
import com.talviro.translator.R;
import com.app.MyApp;
import com.gyf.immersionbar.ImmersionBar;

import com.widget.dialog.CancelAccountSuccessDialog;

import com.utils.ToastUtils;

import org.simple.eventbus.EventBus;

import com.telbelix.presenter.CancelAccountPresenter;

import com.telbelix.view.CancelAccountView;

public class CancelAccountActivity extends BaseActivity implements CancelAccountView {


    public CancelAccountPresenter presenter = new CancelAccountPresenter(this);
    public SPUtil prefs;

    /**
     * The text the user must reproduce. Both the live prefix check and the final equality check
     * compare it against the trimmed input, so stray spaces at either end are tolerated but any
     * change in the middle is not.
     */
    public String confirmText = "我确定注销账号，并已了解这将永久删除我的账号数据。";

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.transparent)
                .navigationBarDarkIcon(true)
                .init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_account);
        prefs = SPUtil.getInstance(this);
        bindViews();
    }

    @Override
    public void onLogoffError(String msg) {
    }

    @Override
    public void onCheckDeleteAccountError(String msg) {
    }

    /**
     * Deletion goes ahead only when the server allows it.
     */
    @Override
    public void onCheckDeleteAccountSuccess(boolean isAllowDeleteAccount) {
        // A false answer ends the flow here without any message to the user.
        if (isAllowDeleteAccount) {
            presenter.logoff();
        }
    }

    @Override
    public void onLogoffSuccess() {
        // The helper is taken from MyApp.instance rather than from the prefs field; each of the
        // eight session keys is removed before the dialog opens, so the user is already logged out
        // locally when they see it.
        SPUtil preferenceHelper = SPUtil.getInstance(MyApp.instance);
        preferenceHelper.remove(Constants.ACCESS_TOKEN);
        preferenceHelper.remove(Constants.USER_PROFILE);
        preferenceHelper.remove(Constants.USER_ID);
        preferenceHelper.remove(Constants.NICKNAME);
        preferenceHelper.remove(Constants.IS_LOGIN);
        preferenceHelper.remove(Constants.USER_SETTINGS);
        preferenceHelper.remove(Constants.USER_STATUS);
        preferenceHelper.remove(Constants.USER_EXTRA);
        showSuccessDialog();
    }

    private void onBackClick(View v) {
        finish();
    }
    private void onCancelClick(View v) {
        finish();
    }
    private void onConfirmClick(EditText content, View warn, View v) {
        // Example: "  " + confirmText + " " trims to an exact match and starts the server check; a
        // missing punctuation mark turns the field border on and shows the warning.
        if (!content.getText().toString().trim().equals(confirmText)) {
            content.setBackground(this.getResources().getDrawable(R.drawable.bg_edit_border));
            warn.setVisibility(View.VISIBLE);
        } else {
            // 注销账号
            presenter.checkDeleteAccount();
            content.setBackground(this.getResources().getDrawable(R.drawable.bg_edit));
            warn.setVisibility(View.INVISIBLE);
        }
    }
    private boolean onWarnLongClick(View v) {
        copyToClipboard("内容已复制到剪贴板", confirmText);
        // Returning false marks the long press as not consumed.
        return false;
    }

    public final void bindViews() {
        EditText content = findViewById(R.id.et_content);
        View warn = findViewById(R.id.tv_warn);
        // Back
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        // Cancel
        findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClick);
        // Confirm
        findViewById(R.id.tv_ok).setOnClickListener((View v) -> {
            onConfirmClick(content, warn, v);
        });
        // 输入内容与确认文本不符时显示提示
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A cleared field goes back to the neutral look, with the warning hidden.
                if (s == null || "".equals(s.toString())) {
                    content.setBackground(CancelAccountActivity.this.getResources().getDrawable(R.drawable.bg_edit));
                    warn.setVisibility(View.INVISIBLE);
                } else {
                    // Any trimmed prefix passes. Example: typing the first three characters keeps
                    // the normal border, while a wrong third character shows the warning
                    // immediately. Whitespace-only input trims to length 0 and also shows the
                    // warning.
                    if (s.toString().trim().length() > 0 && confirmText.startsWith(s.toString().trim())) {
                        content.setBackground(CancelAccountActivity.this.getResources().getDrawable(R.drawable.bg_edit));
                        warn.setVisibility(View.INVISIBLE);
                    } else {
                        content.setBackground(CancelAccountActivity.this.getResources().getDrawable(R.drawable.bg_edit_border));
                        warn.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // 长按复制确认文本
        findViewById(R.id.tv_2).setOnLongClickListener(this::onWarnLongClick);
    }

    /**
     * The copied text is trimmed and stored under a fixed label. A clipboard failure only prints
     * the stack trace, and the toast with the given title is shown in both cases.
     */
    public void copyToClipboard(String title, String text){
        try {
            // 获得剪贴板
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // 设置文本ClipData对象:
            ClipData clip = ClipData.newPlainText("Label", text.trim());
            clipboard.setPrimaryClip(clip);
        }catch (Exception e){
            e.printStackTrace();
        }
        ToastUtils.show(title);
    }

    /**
     * 确认退出回调
     */
    private void onConfirmDialogResult(int res, Dialog dialog) {
        // Only result code 1 acts; any other code leaves this screen open.
        switch (res){
            case 1:
                PageNavigator.skip2WelcomeActivity(this);
                // Posts the string "finish" under the tag app/IndexActivity/finish so that
                // subscribers to that tag can close themselves before this activity finishes.
                EventBus.getDefault().post("finish","app/IndexActivity/finish");
                finish();
                break;
            default:
                break;
        }
    }

    public CancelAccountSuccessDialog successDialog;

    public final void showSuccessDialog() {
        // A dialog that is already visible is kept. A hidden leftover instance is dismissed and
        // dropped before a new dialog is built with onConfirmDialogResult as its callback.
        if (null != successDialog && successDialog.isShowing()) {
            return;
        }
        if (null != successDialog) {
            successDialog.dismiss();
            successDialog = null;
        }
        successDialog = new CancelAccountSuccessDialog(this, this::onConfirmDialogResult);
        successDialog.show();

    }
}
