/*
 * Shows a two-button dialog whose title embeds a sign count passed in as a string. initView parses
 * the count into the title format, and onClick hands cancel as 0 or OK as 1 to the caller, then
 * dismisses.
 */
package com.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.R;

import com.framework.base.BaseDialog;

public class WalletSignDialog extends BaseDialog implements View.OnClickListener {
    public EditText editText;
    public boolean flag;
    public OnDialogBtnClickBack callback;
    public String title;
    public String message;
    public String confirmText;
    public String cancelText;
    /**
     * Stored unparsed; its parsing and any failure happen later, in initView.
     */
    public String signCount;

    public WalletSignDialog(@NonNull Context context, String signCount, OnDialogBtnClickBack callback) {
        super(context);
        this.callback = callback;
        this.signCount = signCount;
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_sign;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setCancelable(false);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        TextView tvOK = findViewById(R.id.tv_ok);
        TextView tvTitle = findViewById(R.id.tv_title);
        // For example "7" becomes the int 7 for the title's format argument. A null or non-numeric
        // string throws NumberFormatException here, while the view is built.
        String content = getContext().getString(R.string.mine_shell_dialog_sign_title, Integer.parseInt(signCount));
        tvTitle.setText(content);
        tvCancel.setOnClickListener(this);
        tvOK.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            // The callback gets this dialog while it is still showing; dismiss runs only after the
            // callback returns.
            callback.btnClick(0, this);
        } else if (id == R.id.tv_ok) {
            callback.btnClick(1, this);
        }
        dismiss();
    }

    public interface OnDialogBtnClickBack {
        void btnClick(int pos, Dialog dialog);
    }
}
