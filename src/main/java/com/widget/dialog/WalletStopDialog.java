/*
 * Shows the dialog_wallet_warn layout with cancel and OK buttons, and can swap its warning text
 * for a tip string. setTipText must be called before initView runs for the swap to take effect.
 * onClick reports 0 for cancel or 1 for OK, then dismisses.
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

public class WalletStopDialog extends BaseDialog implements View.OnClickListener {
    public EditText editText;
    public boolean enabled;
    public OnDialogBtnClickBack callback;
    public String title;
    public String message;
    public String confirmText;
    public String cancelText;
    /**
     * Read only once, in initView, so changing it after the view is built has no visible effect.
     */
    public boolean tipText=false;//设置温馨提示
    /**
     * Kept so initView can resolve the tip string from the constructor's context.
     */
    public Context context;

    public void setTipText(boolean tipText) {
        this.tipText = tipText;
    }

    public WalletStopDialog(@NonNull Context context, OnDialogBtnClickBack callback) {
        super(context);
        this.callback = callback;
        this.context = context;
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_wallet_warn;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setCancelable(false);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        TextView tvOK = findViewById(R.id.tv_ok);
        tvCancel.setOnClickListener(this);
        tvOK.setOnClickListener(this);

        // When false, the layout's own warning text stays as it is.
        if(tipText) {
            TextView tvTitle = findViewById(R.id.tv_warn);
            tvTitle.setText(context.getString(R.string.chat_dialog_pay_tip));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            // Cancel gives 0 and OK gives 1, and dismiss follows either call.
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
