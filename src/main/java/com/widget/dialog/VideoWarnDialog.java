/*
 * Shows a two-button warning dialog from the dialog_video_warn layout and reports the chosen
 * button to the caller. getContentView supplies the layout and initView wires both buttons to this
 * class. onClick turns cancel into 0 and OK into 1 for the callback, then dismisses.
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

public class VideoWarnDialog extends BaseDialog implements View.OnClickListener {
    public EditText editText;
    public boolean enabled;
    /**
     * Called on every press without a null check, so it must be supplied.
     */
    public OnDialogBtnClickBack callback;
    public String title;
    public String message;
    public String confirmText;
    public String cancelText;

    public VideoWarnDialog(@NonNull Context context, OnDialogBtnClickBack callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_video_warn;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // With cancel off, the back key and outside taps do not close it, so a close only comes
        // through onClick.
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
            // The callback runs while the dialog is still showing; dismiss follows it.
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
