/*
 * Shows a non-cancelable reward notice with three choices and reports the chosen one by index.
 * initView formats the warning text from the two reward values in the RewardBean, then wires
 * tv_first, tv_second and tv_third to onClick. onClick passes 0, 1 or 2 to the callback and then
 * dismisses.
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
import com.telbelix.bean.RewardBean;

import com.framework.base.BaseDialog;

public class RewardDialog extends BaseDialog implements View.OnClickListener {

    public String content;
    public String title;
    public boolean enabled;
    public String hint;
    public String tip;
    public EditText inputField;
    public OnDialogBtnClickBack callback;
    /**
     * Must be non-null when initView runs, because both reward values for the warning text are
     * read from it.
     */
    public RewardBean reward;

    public RewardDialog(@NonNull Context context, RewardBean reward, OnDialogBtnClickBack callback) {
        super(context);
        this.callback = callback;
        this.reward = reward;
    }

    /**
     * 父类抽象方法，自定布局资源
     */
    @Override
    public int getContentView() {
        return R.layout.dialog_reward;
    }

    /**
     * 父类抽象方法，初始化资源
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        setCancelable(false);
        TextView tvWarn = (TextView) findViewById(R.id.tv_warn);
        // The format string gets the first-register reward and then the new-customer reward, in
        // that order.
        tvWarn.setText(getContext().getString(R.string.chat_shell_dialog_first_content1, reward.getFirst_register_reward(), reward.getNew_customer_reward()));
        TextView first = (TextView) findViewById(R.id.tv_first);
        TextView second = (TextView) findViewById(R.id.tv_second);
        TextView third = (TextView) findViewById(R.id.tv_third);
        first.setOnClickListener(this);
        second.setOnClickListener(this);
        third.setOnClickListener(this);
    }

    /**
     * 实现的点击接口
     *
     * @param v 系统view
     */
    @Override
    public void onClick(View v) {
        // The index follows button order: first gives 0, second gives 1, third gives 2.
        if (v.getId() == R.id.tv_first) {
            callback.btnClick(0, this);
        } else if (v.getId() == R.id.tv_second) {
            callback.btnClick(1, this);
        } else if (v.getId() == R.id.tv_third) {
            callback.btnClick(2, this);
        }
        // Dismiss follows the callback, so the callback sees the dialog still showing.
        dismiss();
    }

    /**
     * 点击回调
     */
    public interface OnDialogBtnClickBack {
        void btnClick(int type, Dialog dialog);
    }
}
