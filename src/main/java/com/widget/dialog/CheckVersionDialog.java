/*
 * Shows the update notes from a VersionBean and reports the user's choice to a listener. A
 * mandatory update makes the dialog non-cancelable and shows the second button row; otherwise the
 * row with a cancel button appears. Cancel reports 0 and closes the dialog. Either ok button
 * reports 1 but leaves the dialog open, so the caller decides when to close it. A back press
 * reports 2.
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
import com.telbelix.bean.VersionBean;

import com.framework.base.BaseDialog;

public class CheckVersionDialog extends BaseDialog implements View.OnClickListener {
    public OnDialogBtnClickBack listener;
    public boolean flag;
    public EditText editText;
    public String text1, text2, text3, text4;
    public VersionBean versionBean;

    public CheckVersionDialog(@NonNull Context context, VersionBean versionBean, OnDialogBtnClickBack listener) {
        super(context);
        this.listener = listener;
        this.versionBean = versionBean;
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_check_version;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // When the version is mandatory, back presses and outside taps cannot close the dialog and
        // cl_bottom_2 is shown. Otherwise cl_bottom is shown.
        setCancelable(!versionBean.isMandatory());
        if (versionBean.isMandatory()) {
            findViewById(R.id.cl_bottom_2).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.cl_bottom).setVisibility(View.VISIBLE);
        }
        TextView contentText = findViewById(R.id.tv_update);
        String content = versionBean.getInfo();
        // Only one trailing newline is removed: "Fixes\n" becomes "Fixes", and "A\n\n" becomes
        // "A\n". getInfo must not return null.
        if (content.endsWith("\n")) {
            content = content.substring(0, content.length() - 1);
        }
        contentText.setText(content);
        TextView cancelText = findViewById(R.id.tv_cancel);
        TextView okText = findViewById(R.id.tv_ok);
        TextView okText2 = findViewById(R.id.tv_ok_2);
        cancelText.setOnClickListener(this);
        okText.setOnClickListener(this);
        okText2.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The super call cancels the dialog only when it is cancelable, but the listener receives
        // 2 either way, including for a mandatory update.
        super.onBackPressed();
        listener.btnClick(2, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            listener.btnClick(0, this);
            dismiss();
        } else if (v.getId() == R.id.tv_ok) {
            listener.btnClick(1, this);
        }else if (v.getId() == R.id.tv_ok_2) {
            listener.btnClick(1, this);
        }
    }

    public interface OnDialogBtnClickBack {
        /**
         * @param btn     0:cancel  1:ok  2:back
         * @param dialog  dialog
         */
        void btnClick(int btn, Dialog dialog);
    }
}
