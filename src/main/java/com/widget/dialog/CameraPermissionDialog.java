/*
 * A confirmation dialog with two buttons that back presses and outside taps cannot close. A tap on
 * either button reports 0 for cancel or 1 for ok to the supplied listener, then closes the dialog.
 * The listener runs before dismiss, so it receives the dialog while it is still showing.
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

public class CameraPermissionDialog extends BaseDialog implements View.OnClickListener {
    public OnDialogBtnClickBack listener;
    public final Activity activity;

    public CameraPermissionDialog(@NonNull Activity context, OnDialogBtnClickBack listener) {
        super(context);
        this.activity = context;
        this.listener = listener;
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_camera_permission;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // With cancelling turned off, the two buttons are the only way this code closes the
        // dialog.
        setCancelable(false);
        TextView cancelText = findViewById(R.id.tv_cancel);
        TextView okText = findViewById(R.id.tv_ok);
        cancelText.setOnClickListener(this);
        okText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener must be non-null, because both branches call it without a check.
        if (v.getId() == R.id.tv_cancel) {
            listener.btnClick(0, this);
        } else if (v.getId() == R.id.tv_ok) {
            listener.btnClick(1, this);
        }
        dismiss();
    }

    public interface OnDialogBtnClickBack {
        /**
         * @param btn    0:cancel  1:ok
         * @param dialog dialog
         */
        void btnClick(int btn, Dialog dialog);
    }
}
