/*
 * A text-input dialog. It fills an EditText with the given content, focuses it and raises the soft
 * keyboard, then returns the typed text through the listener. Ok reports 1 with the current text,
 * cancel reports 0 with an empty string, and the dialog closes after either one.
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

public class EditDialog extends BaseDialog implements View.OnClickListener {
    public OnDialogBtnClickBack listener;
    public EditText editText;
    public String title;//标题
    public String content;//内容
    public boolean flag;
    public String text1, text2;


    public EditDialog(@NonNull Context context, String title, String content, String text1, String text2, OnDialogBtnClickBack listener) {
        super(context);

        this.title = title;
        this.content = content;
        this.text1 = text1;
        this.text2 = text2;
        this.listener = listener;
    }

    /**
     * Sets only content and listener, so title, text1 and text2 stay null.
     */
    public EditDialog(@NonNull Context context, String content, OnDialogBtnClickBack listener) {
        super(context);
        this.content = content;

        this.listener = listener;
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_edit;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        setCancelable(true);
        editText = findViewById(R.id.et_content);
        editText.setText(content);
        TextView cancelText = findViewById(R.id.tv_cancel);
        TextView okText = findViewById(R.id.tv_ok);
        // A java.util.Timer runs the keyboard request once on its own thread, 300 ms later, after
        // the dialog window has had time to appear. cancel() inside the task stops the timer
        // thread once the task has run.
        editText.requestFocus();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
                timer.cancel();
            }
        }, 300);

        cancelText.setOnClickListener(this);
        okText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clearing focus first means the EditText no longer holds input focus when the listener
        // runs.
        editText.clearFocus();
        if (v.getId() == R.id.tv_cancel) {
            listener.btnClick(0, "", this);
        } else if (v.getId() == R.id.tv_ok) {
            // The text is read at click time, so any edits to the initial content are included.
            listener.btnClick(1, editText.getText().toString(), this);
        }
        dismiss();

    }

    public interface OnDialogBtnClickBack {
        /**
         * @param btn     0:cancel  1:ok
         * @param content  entered text, empty on cancel
         */
        void btnClick(int btn, String content, Dialog dialog);
    }
}
