/*
 * A full-screen text viewer built on BaseFullDialog. It shows the given content in a scrollable
 * TextView and closes when the user taps the text or the cl_content container.
 */
package com.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.R;

import com.framework.base.BaseFullDialog;

public class ExpandDialog extends BaseFullDialog implements View.OnClickListener {
    public OnDialogBtnClickBack listener;
    public EditText editText;
    public String content;


    public ExpandDialog(@NonNull Context context, String content, OnDialogBtnClickBack listener) {
        super(context);
        this.content = content;

        this.listener = listener;
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_expand;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        // Back presses and outside taps also close the dialog.
        setCancelable(true);
        TextView contentText = findViewById(R.id.tv_content);
        contentText.setText(content);
        // ScrollingMovementMethod lets long text scroll inside the TextView by dragging, and the
        // scrollbar is hidden. A tap that is not a drag still reaches the click listener below,
        // which dismisses the dialog.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentText.setVerticalScrollBarEnabled(false);
        contentText.setOnClickListener(v -> {
            dismiss();
        });
        findViewById(R.id.cl_content).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();

    }

    public interface OnDialogBtnClickBack {
        void btnClick(int btn, String content, Dialog dialog);
    }
}
