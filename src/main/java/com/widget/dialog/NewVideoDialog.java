/*
 * Shows a cancelable two-button prompt from the dialog_new_video layout and tells the caller which
 * button was tapped. getContentView names the layout, initView wires both buttons to onClick, and
 * onClick passes 0 for cancel or 1 for confirm to the callback before closing the dialog.
 */
package com.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.R;

import com.framework.base.BaseDialog;

public class NewVideoDialog extends BaseDialog implements View.OnClickListener {

    public OnDialogBtnClickBack callback;


    public NewVideoDialog(@NonNull Context context, OnDialogBtnClickBack callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_new_video;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // A back press can close this dialog without going through onClick, so in that case the
        // callback is not called.
        setCancelable(true);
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
        // Dismiss runs after the callback, so the callback still gets a showing dialog. A click
        // from any other view only dismisses, with no callback.
        dismiss();
    }

    public interface OnDialogBtnClickBack {
        void btnClick(int type, Dialog dialog);
    }
}
