/*
 * Shows the dialog_switch_language layout as a non-cancelable two-button confirmation and passes
 * the choice back to the caller. initView wires tv_cancel and tv_ok to onClick, which reports 0
 * for cancel or 1 for confirm and then dismisses. No text is set in code, so the layout holds all
 * the wording.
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

public class SwitchLanguageDialog extends BaseDialog implements View.OnClickListener {

    public String content;
    public String title;
    public boolean enabled;
    public String hint;
    public String tip;
    public EditText inputField;
    public OnDialogBtnClickBack callback;

    public SwitchLanguageDialog(@NonNull Context context, OnDialogBtnClickBack callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * 父类抽象方法，自定布局资源
     */
    @Override
    public int getContentView() {
        return R.layout.dialog_switch_language;
    }

    /**
     * 父类抽象方法，初始化资源
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        // A back press cannot close it, so the user must pick a button and the callback always
        // runs.
        setCancelable(false);
        TextView cancel = (TextView) findViewById(R.id.tv_cancel);
        TextView enter = (TextView) findViewById(R.id.tv_ok);
        cancel.setOnClickListener(this);
        enter.setOnClickListener(this);
    }

    /**
     * 实现的点击接口
     *
     * @param v 系统view
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            callback.btnClick(0, this);
        } else if (v.getId() == R.id.tv_ok) {
            callback.btnClick(1, this);
        }
        // The callback runs before dismiss, so it receives the dialog while it is still showing.
        dismiss();
    }

    /**
     * 点击回调
     */
    public interface OnDialogBtnClickBack {
        void btnClick(int type, Dialog dialog);
    }
}
