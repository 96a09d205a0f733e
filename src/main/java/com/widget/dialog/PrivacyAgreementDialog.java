/*
 * Shows a non-cancelable consent prompt whose body links to the terms and privacy pages, and
 * reports accept or decline to the caller. initView builds a spannable string with two clickable
 * ranges that open those pages through PageNavigator, then wires the buttons. onClick reports 0
 * for cancel or 1 for confirm and dismisses. Back presses are intercepted: a second press within
 * two seconds finishes the host activity instead of closing the dialog.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.R;
import com.utils.Constants;

import com.utils.PageNavigator;

import com.framework.base.BaseDialog;

import com.utils.ToastUtils;

public class PrivacyAgreementDialog extends BaseDialog implements View.OnClickListener {

    public Activity activity;
    public OnDialogBtnClickBack callback;

    public PrivacyAgreementDialog(Activity activity, OnDialogBtnClickBack callback) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_privacy_agreement;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setCancelable(false);
        TextView tvContent = (TextView) findViewById(R.id.tv_content2);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        String mainContent = "在使用飞语兔前，请您仔细阅读《飞语兔用户服务协议》和《飞语兔隐私政策》，我们将严格按照经您同意的各项条款，在正当、合法、必要的原则下收集和使用您的个人信息，为您提供更好的服务。";
        sb.append(mainContent);

        // The span offsets are fixed character indices into mainContent. Start 14 and end 25 cover
        // the first bracketed title with its brackets (indices 14 through 24), leaving the joining
        // character at 25 plain. Any edit to mainContent means these numbers must be recounted.
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PageNavigator.skip2WebActivity(activity, Constants.termsUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link bold in a fixed color with no underline. Calling super first
                // keeps the rest of the default link styling.
                ds.setColor(Color.parseColor("#101828"));
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setUnderlineText(false);
            }
        }, 14, 25, 0);
        // This second link covers indices 26 through 34, the other bracketed title, because the
        // end index 35 is exclusive.
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PageNavigator.skip2WebActivity(activity, Constants.privacyUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#101828"));
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setUnderlineText(false);
            }
        }, 26, 35, 0);
        tvContent.setHighlightColor(android.R.color.transparent);
        // LinkMovementMethod makes the ClickableSpans respond to taps; without it the two ranges
        // are only styled.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(sb, TextView.BufferType.SPANNABLE);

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
        dismiss();
    }

    /**
     * Time in milliseconds of the last back press that showed the warning toast. It starts at 0,
     * so the first press always shows the toast.
     */
    public long lastBackTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long curTime = System.currentTimeMillis();
            // Example: a press at 10000 ms shows the toast and stores 10000. A press at 11500 ms
            // is 1500 ms later and finishes the activity. A press at 12500 ms would be 2500 ms
            // later and show the toast again.
            if (curTime - lastBackTime > 2000) {
                ToastUtils.show(R.string.common_warn_1);
                lastBackTime = curTime;
            } else {
                activity.finish();
            }
            // Returning true consumes the back key, so the default back handling never runs for
            // this dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface OnDialogBtnClickBack {
        void btnClick(int type, Dialog dialog);
    }
}
