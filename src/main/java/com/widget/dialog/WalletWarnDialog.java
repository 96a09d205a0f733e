/*
 * Shows the dialog_wallet_warn layout with its own text and two buttons, reporting cancel as 0 and
 * OK as 1 to the callback before dismissing. It uses the same layout as WalletStopDialog but never
 * changes the text.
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

public class WalletWarnDialog extends BaseDialog implements View.OnClickListener {
    public EditText editText;
    public boolean enabled;
    public OnDialogBtnClickBack callback;
    public String title;
    public String message;
    public String confirmText;
    public String cancelText;

    public WalletWarnDialog(@NonNull Context context, OnDialogBtnClickBack callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_wallet_warn;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Back and outside taps are ignored, so only the buttons close it.
        setCancelable(false);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        TextView tvOK = findViewById(R.id.tv_ok);
        tvCancel.setOnClickListener(this);
        tvOK.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            // The callback runs before dismiss, so it may still use the dialog it receives.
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
