/*
 * Shows a non-cancelable two-button prompt on the dialog_login_phone layout. Its tv_title holds a
 * recharge-protocol sentence whose tail is a link to the terms page. initView wires the buttons
 * and then calls initText, which needs protocolText to be looked up already. onClick reports 0 for
 * cancel or 1 for confirm to the callback and dismisses.
 */
package com.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.R;
import com.utils.Constants;

import com.utils.PageNavigator;

import com.framework.base.BaseDialog;

public class RechargeDialog extends BaseDialog implements View.OnClickListener {

    public String content;
    public String title;
    public boolean enabled;
    public String hint;
    public String tip;
    public EditText inputField;
    /**
     * Holds the tv_title view, reused here for the linked protocol text.
     */
    public TextView protocolText;
    public OnDialogBtnClickBack callback;
    /**
     * Used to load the protocol string and as the context passed to PageNavigator when the link is
     * tapped.
     */
    public final Activity activity;

    public RechargeDialog(@NonNull Activity activity, OnDialogBtnClickBack callback) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * 父类抽象方法，自定布局资源
     */
    @Override
    public int getContentView() {
        return R.layout.dialog_login_phone;
    }

    /**
     * 父类抽象方法，初始化资源
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        setCancelable(false);
        protocolText = (TextView) findViewById(R.id.tv_title);
        TextView cancel = (TextView) findViewById(R.id.tv_cancel);
        TextView enter = (TextView) findViewById(R.id.tv_ok);
        cancel.setOnClickListener(this);
        enter.setOnClickListener(this);
        initText();
    }

    private void initText() {
        // The text comes from resources, so its length can differ between locales.
        String str = activity.getString(R.string.mine_shell_recharge_protocol);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(str);

        // The link runs from index 8 to the end of the string. Every translation of the resource
        // must have at least 8 characters or setSpan throws, and the first 8 characters stay
        // plain. For a 20-character string the link covers indices 8 through 19.
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PageNavigator.skip2WebActivity(activity, Constants.termsUrl);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#344054"));
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setUnderlineText(false);
            }
        }, 8, str.length(), 0);
        // A transparent highlight stops the tapped link from flashing a background color. The
        // movement method set next is what lets taps reach the span.
        protocolText.setHighlightColor(Color.TRANSPARENT);
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setText(sb, TextView.BufferType.SPANNABLE);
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
        // The callback runs before dismiss for both buttons.
        dismiss();
    }

    /**
     * 点击回调
     */
    public interface OnDialogBtnClickBack {
        void btnClick(int type, Dialog dialog);
    }
}
