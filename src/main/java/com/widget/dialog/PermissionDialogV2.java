/*
 * Uses the same non-cancelable two-button permission layout as the typed permission dialog, but
 * the title shows a string supplied by the caller instead of one picked by number. setContent
 * copies content into tv_title during initView. onClick reports 0 for cancel or 1 for confirm,
 * then dismisses.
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

public class PermissionDialogV2 extends BaseDialog implements View.OnClickListener {

    public OnDialogBtnClickBack callback;
    /**
     * Shown as given in the title. It is read once in setContent, so assigning it later does not
     * update the view.
     */
    public String content;

    public PermissionDialogV2(@NonNull Activity activity, String content, OnDialogBtnClickBack callback) {
        super(activity);
        this.content = content;
        this.callback = callback;
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_camera_permission;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setCancelable(false);
        TextView cancel = (TextView) findViewById(R.id.tv_cancel);
        TextView enter = (TextView) findViewById(R.id.tv_ok);
        setContent();
        cancel.setOnClickListener(this);
        enter.setOnClickListener(this);
    }

    private void setContent() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(content);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            callback.btnClick(0, this);
        } else if (v.getId() == R.id.tv_ok) {
            callback.btnClick(1, this);
        }
        // The callback runs first, then the dialog closes whichever button was tapped.
        dismiss();
    }

    public interface OnDialogBtnClickBack {
        void btnClick(int type, Dialog dialog);
    }
}
