/*
 * A two-button notice that back presses and outside taps cannot dismiss. A button tap sends 0 for
 * cancel or 1 for ok to the listener, then dismisses the dialog. initView depends on the layout
 * from getContentView, because it looks up tv_cancel and tv_ok by id.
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

public class CancelAccountSuccessDialog extends BaseDialog implements View.OnClickListener {
    public OnDialogBtnClickBack listener;
    public boolean flag;
    public EditText editText;
    public String text1, text2, text3, text4;


    public CancelAccountSuccessDialog(@NonNull Context context, OnDialogBtnClickBack listener) {
        super(context);


        this.listener = listener;
    }


    @Override
    public int getContentView() {
        return R.layout.dialog_canceel_accoutn_success;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        // Not cancelable, so the callback always receives one of the two button codes before the
        // dialog closes.
        setCancelable(false);
        TextView cancelText = findViewById(R.id.tv_cancel);
        TextView okText = findViewById(R.id.tv_ok);
        cancelText.setOnClickListener(this);
        okText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener must not be null. It is called first, with 0 for tv_cancel or 1 for tv_ok,
        // and dismiss follows.
        if (v.getId() == R.id.tv_cancel) {
            listener.btnClick(0,  this);
        } else if (v.getId() == R.id.tv_ok) {
            listener.btnClick(1,  this);
        }
        dismiss();
    }

    public interface OnDialogBtnClickBack {
        /**
         * @param btn     0:cancel  1:ok
         * @param dialog  dialog
         */
        void btnClick(int btn,  Dialog dialog);
    }
}
