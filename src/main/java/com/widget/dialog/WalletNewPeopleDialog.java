/*
 * Shows a two-button dialog whose title embeds a customer count given as a string. initView parses
 * the count into the title format, and onClick reports cancel as 0 and OK as 1 before dismissing.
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

public class WalletNewPeopleDialog extends BaseDialog implements View.OnClickListener {
    public EditText editText;
    public boolean flag;
    public OnDialogBtnClickBack callback;
    public String title;
    public String message;
    public String confirmText;
    public String cancelText;
    /**
     * Kept as text and parsed only when the view is built.
     */
    public String customerCount;

    public WalletNewPeopleDialog(@NonNull Context context, String customerCount, OnDialogBtnClickBack callback) {
        super(context);
        this.callback = callback;
        this.customerCount = customerCount;
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_new_people;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setCancelable(false);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        TextView tvOK = findViewById(R.id.tv_ok);
        TextView tvTitle = findViewById(R.id.tv_title);
        // A count such as "3" becomes the int 3 for the format argument. A null or non-numeric
        // value such as "3a" throws NumberFormatException here, while the view is being built.
        String content = getContext().getString(R.string.mine_shell_dialog_new_customer_title, Integer.parseInt(customerCount));
        tvTitle.setText(content);
        tvCancel.setOnClickListener(this);
        tvOK.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            // Positions match the other dialogs in this package: 0 for cancel, 1 for OK.
            callback.btnClick(0, this);
        } else if (id == R.id.tv_ok) {
            callback.btnClick(1, this);
        }
        // Dismisses after any click, once the callback has returned.
        dismiss();
    }

    public interface OnDialogBtnClickBack {
        void btnClick(int pos, Dialog dialog);
    }
}
