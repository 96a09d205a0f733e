/*
 * Shows the dialog_record_permission layout as a non-cancelable two-button prompt and reports
 * which button was tapped. initView only wires tv_cancel and tv_ok to onClick, which passes 0 or 1
 * to the callback before dismissing.
 */
package com.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.R;

import com.framework.base.BaseDialog;

public class RecordPermissionDialog extends BaseDialog implements View.OnClickListener {

    public final Activity activity;
    public OnDialogBtnClickBack callback;

    public RecordPermissionDialog(@NonNull Activity activity, OnDialogBtnClickBack callback) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_record_permission;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // A back press cannot close it, so the buttons are the user's way to leave it and to
        // trigger the callback.
        setCancelable(false);
        TextView cancel = (TextView) findViewById(R.id.tv_cancel);
        TextView enter = (TextView) findViewById(R.id.tv_ok);
        cancel.setOnClickListener(this);
        enter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            callback.btnClick(0, this);
        } else if (v.getId() == R.id.tv_ok) {
            callback.btnClick(1, this);
        }
        // The dialog closes after the callback returns, whichever button was tapped.
        dismiss();
    }

    public interface OnDialogBtnClickBack {
        void btnClick(int type, Dialog dialog);
    }
}
