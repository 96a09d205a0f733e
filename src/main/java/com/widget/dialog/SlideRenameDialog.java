/*
 * Shows a non-cancelable text-entry dialog prefilled with text, opens the soft keyboard on it and
 * returns the entered string. initView fills and focuses the EditText, schedules the keyboard to
 * appear after a short delay, and wires the buttons. onClick passes 0 with an empty string for
 * cancel, or 1 with the field's current text for confirm, then dismisses.
 */
package com.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.R;

import java.util.Timer;
import java.util.TimerTask;

import com.framework.base.BaseDialog;

public class SlideRenameDialog extends BaseDialog implements View.OnClickListener {

    public String title;
    public boolean enabled;
    /**
     * Starting content of the input field, copied into it once in initView.
     */
    public String text;
    public String hint;
    public String tip;
    public EditText inputField;
    public OnDialogBtnClickBack callback;

    public SlideRenameDialog(@NonNull Context context, String title, String text, String hint, String tip, OnDialogBtnClickBack callback) {
        super(context);
        this.title = title;
        this.text = text;
        this.hint = hint;
        this.tip = tip;
        this.callback = callback;
    }

    /**
     * This constructor leaves title, hint and tip null; only text is read when the views are
     * built.
     */
    public SlideRenameDialog(@NonNull Context context, String content, OnDialogBtnClickBack callback) {
        super(context);
        this.text = content;
        this.callback = callback;
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_slide_rename;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setCancelable(false);
        // inputField is assigned here, so onClick depends on initView having run first.
        inputField = (EditText) findViewById(R.id.et_content);
        inputField.setText(text);
        TextView cancel = (TextView) findViewById(R.id.tv_cancel);
        TextView enter = (TextView) findViewById(R.id.tv_ok);
        inputField.requestFocus();
        // The TimerTask runs on the Timer's own background thread after 300 ms. Cancelling the
        // timer inside the task ends that thread after its single run.
        Timer timer = new Timer();
        // show the keyboard once the dialog has had time to lay out
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ((InputMethodManager) inputField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(inputField, 0);
                timer.cancel();
            }
        }, 300);
        cancel.setOnClickListener(this);
        enter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Focus is dropped before reporting, so the field no longer holds input focus while the
        // dialog closes.
        inputField.clearFocus();
        if (v.getId() == R.id.tv_cancel) {
            // Cancel reports an empty string rather than the typed text, so a cancelled edit never
            // reaches the caller.
            callback.btnClick(0, "", this);
        } else if (v.getId() == R.id.tv_ok) {
            // The text is passed as typed, without trimming, and may be empty.
            callback.btnClick(1, inputField.getText().toString(), this);
        }
        dismiss();
    }

    public interface OnDialogBtnClickBack {
        void btnClick(int type, String content, Dialog dialog);
    }
}
