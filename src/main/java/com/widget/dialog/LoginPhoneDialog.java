/*
 * A login confirmation dialog whose title is a consent sentence with two tappable phrases. One
 * opens the terms page and the other the privacy page, both through
 * PageNavigator.skip2WebActivity. Back presses and outside taps cannot cancel it. Cancel reports
 * 0, ok reports 1, and the dialog closes after either. initText has to run after titleView is
 * looked up, because it writes the spans into that view.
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

public class LoginPhoneDialog extends BaseDialog implements View.OnClickListener {
    public OnDialogBtnClickBack listener;
    public boolean flag;
    public EditText editText;
    public String text1, text2, text3, text4;
    /**
     * Kept as an Activity because the span click handlers pass it to PageNavigator.
     */
    public final Activity activity;

    public TextView titleView;

    public LoginPhoneDialog(@NonNull Activity context, OnDialogBtnClickBack listener) {
        super(context);

        this.activity = context;
        this.listener = listener;
    }


    @Override
    public int getContentView() {
        return R.layout.dialog_login_phone;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        setCancelable(false);

        titleView = findViewById(R.id.tv_title);
        TextView cancelText = findViewById(R.id.tv_cancel);
        TextView okText = findViewById(R.id.tv_ok);
        cancelText.setOnClickListener(this);
        okText.setOnClickListener(this);

        initText();
    }

    private void initText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The span offsets below count characters in this string: 6 to 10 covers 服务条款 and 11 to 15
        // covers 隐私政策. Any change to the wording needs new offsets.
        String content = "已阅读并同意服务条款和隐私政策";
        builder.append(content);

        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PageNavigator.skip2WebActivity(activity, Constants.termsUrl);

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The base call applies the default link styling first. The lines after it then
                // set the color, make the text bold and remove the underline.
                super.updateDrawState(ds);

                ds.setColor(Color.parseColor("#344054"));
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setUnderlineText(false);
            }
        }, 6, 10, 0);

        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PageNavigator.skip2WebActivity(activity, Constants.privacyUrl);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);

                ds.setColor(Color.parseColor("#101828"));
                ds.setTypeface(Typeface.DEFAULT_BOLD);
                ds.setUnderlineText(false);
            }
        }, 11, 15, 0);
        // A transparent highlight hides the flash on tap. LinkMovementMethod is what sends touches
        // on the text to the ClickableSpans.
        titleView.setHighlightColor(Color.TRANSPARENT);
        titleView.setMovementMethod(LinkMovementMethod.getInstance());
        // BufferType.SPANNABLE keeps the spans attached to the text once it is set.
        titleView.setText(builder, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onClick(View v) {
        // The listener must be non-null. It runs before dismiss, so it receives the dialog while
        // it is still showing.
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
