/*
 * Shows a non-cancelable dialog pinned to the top of the screen, full-screen over a transparent
 * background with the content behind it half-dimmed, and displays a fixed title and subtitle from
 * string resources. onCreate inflates the layout before the window setup and text, because the
 * text views come from that layout.
 */
package com.luck.picture.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.R;

public class DefaultDialog2 extends Dialog {
    private int mType;

    public DefaultDialog2(@NonNull Context context) {
        super(context, R.style.customDialog);
    }

    /**
     * Must run after setContentView, since findViewById only finds tv_title and tv_subtitle once
     * dialog_default is inflated.
     */
    private void initView() {
        TextView txt_title = findViewById(R.id.tv_title);
        TextView txt_subtitle = findViewById(R.id.tv_subtitle);
        txt_title.setText(R.string.promiss_open_all_2);
        txt_subtitle.setText(R.string.promiss_open_all_ok_2);
    }

    private void initWindow() {
        // Back presses and outside taps cannot close the dialog, so only code can dismiss it.
        setCancelable(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // A dimAmount of 0.5 darkens whatever is behind the dialog halfway between none (0) and
        // full (1).
        layoutParams.dimAmount = 0.5f;
        layoutParams.gravity = Gravity.TOP;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_default);
        initWindow();
        initView();
    }
}
