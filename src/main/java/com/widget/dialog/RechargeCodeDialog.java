/*
 * Shows a non-cancelable two-button message whose title is a formatted string holding the reward
 * amount passed at construction, and reports the tapped button to the caller. initView fills the
 * title and wires the buttons. onClick reports 0 for cancel or 1 for confirm and then dismisses.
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

public class RechargeCodeDialog extends BaseDialog implements View.OnClickListener {

    public String content;
    public String title;
    public String hint;
    public String tip;
    public boolean enabled;
    public EditText inputField;

    public OnDialogBtnClickBack callback;

    /**
     * Inserted into the title format string in initView. Changing it after the views are built
     * does not update the title.
     */
    public int rewardAmount;

    public RechargeCodeDialog(@NonNull Context context, int rewardAmount, OnDialogBtnClickBack callback) {
        super(context);
        this.callback = callback;
        this.rewardAmount = rewardAmount;
    }

    /**
     * 父类抽象方法，自定布局资源
     */
    @Override
    public int getContentView() {
        return R.layout.dialog_recharge_code;
    }

    /**
     * 父类抽象方法，初始化资源
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        setCancelable(false);
        TextView cancel = (TextView) findViewById(R.id.tv_cancel);
        TextView enter = (TextView) findViewById(R.id.tv_ok);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        // getString with arguments formats the resource like String.format, so the resource must
        // have a placeholder that accepts an int.
        tvTitle.setText(getContext().getString(R.string.chat_shell_dailog_code_success, rewardAmount));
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
        // Runs after the callback for both buttons, so the callback can still use the showing
        // dialog.
        dismiss();
    }

    /**
     * 点击回调
     */
    public interface OnDialogBtnClickBack {
        void btnClick(int type, Dialog dialog);
    }
}
