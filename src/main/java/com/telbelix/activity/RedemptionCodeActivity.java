/*
 * Lets the user type a redemption code and submit it through RedemptionCodePresenter, which
 * answers through the RedemptionCodeView callbacks. A text watcher keeps the confirm button and
 * the clear icon in step with whether the field is empty, and confirming hides the keyboard and
 * sends the trimmed text. On success a dialog shows the returned shell amount, and a
 * RedemptionCodeEvent with that amount is posted on the default EventBus for other subscribers. On
 * error, the server code picks the toast text.
 */
package com.telbelix.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.R;
import com.blankj.utilcode.util.ToastUtils;
import com.framework.base.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.telbelix.bean.RechargeCodeResp;
import com.telbelix.presenter.RedemptionCodePresenter;
import com.telbelix.view.RedemptionCodeView;
import com.utils.SPUtil;
import com.widget.dialog.RechargeCodeDialog;


import com.telbelix.bean.RedemptionCodeEvent;

import org.simple.eventbus.EventBus;

/**
 * 兑换码输入 校验兑换码
 */
public class RedemptionCodeActivity extends BaseActivity implements RedemptionCodeView {

    public SPUtil spUtil;

    public RedemptionCodePresenter presenter = new RedemptionCodePresenter(this);

    public EditText codeInput;
    public TextView confirmButton;
    public ImageView clearButton;
    public RechargeCodeDialog codeDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redemtion_code);
        spUtil = SPUtil.getInstance(this);
        // initView is called here, after setContentView, because its lookups need the inflated
        // layout.
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });
        codeInput = findViewById(R.id.et_code);
        confirmButton = findViewById(R.id.bt_code);
        clearButton = findViewById(R.id.iv_close);
        // Clearing the text fires afterTextChanged, which hides this icon and disables the confirm
        // button.
        clearButton.setOnClickListener(v -> {
            codeInput.setText("");
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled for any non-empty text, including spaces only. The click
                // then trims, so such input is sent as an empty string.
                if (s == null || s.toString().isEmpty()) {
                    confirmButton.setEnabled(false);
                    clearButton.setVisibility(View.GONE);
                } else {
                    confirmButton.setEnabled(true);
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        confirmButton.setOnClickListener(view -> {
            //兑换码提交
            hideKeyboardAndClearFocus(codeInput);
            presenter.rechargeCode(codeInput.getText().toString().trim());
        });
    }

    @Override
    public void onRechargeCodeSuccess(RechargeCodeResp resp) {
        showRechargeCodeDialog(resp.getShell());
        // The dialog is shown first and the event is posted after it, both carrying the same shell
        // value from the response.
        EventBus.getDefault().post(new RedemptionCodeEvent(resp.getShell()));
    }

    @Override
    public void onRechargeCodeError(String server_error, String message) {
        // Codes "1007", "1008" and "1009" each pick their own message; any other code reuses the
        // "1007" message.
        switch (server_error) {
            case "1007":
                ToastUtils.showShort(getString(R.string.chat_shell_dailog_code_error_1));
                break;
            case "1008":
                ToastUtils.showShort(getString(R.string.chat_shell_dailog_code_error_2));
                break;
            case "1009":
                ToastUtils.showShort(getString(R.string.chat_shell_dailog_code_error_3));
                break;
            default:
                ToastUtils.showShort(getString(R.string.chat_shell_dailog_code_error_1));
                break;
        }
    }


    private void showRechargeCodeDialog(int money) {
        if (codeDialog != null) {
            codeDialog.dismiss();
            codeDialog = null;
        }
        codeDialog = new RechargeCodeDialog(this, money, (type, dialog) -> {
        });
        // The result may arrive after the user has left, so show is skipped when the activity is
        // finishing or destroyed and its window is going away.
        if (!isFinishing() && !isDestroyed()) {
            codeDialog.show();
        }
    }

    /**
     * 隐藏键盘并清除焦点
     *
     * @param editText 要隐藏焦点的 EditText
     */
    public void hideKeyboardAndClearFocus(EditText editText) {
        //清除EditText的焦点
        editText.clearFocus();

        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, in which case only the focus is cleared.
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * 初始化沉浸式
     */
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
}
