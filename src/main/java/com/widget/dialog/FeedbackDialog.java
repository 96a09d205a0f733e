/*
 * Collects a like or dislike rating plus free-text feedback. The two thumb icons write the rating
 * field and swap their images so that only the chosen one looks selected. Either bottom button
 * then passes the button code, the rating and the typed text to the listener, and the dialog
 * closes.
 */
package com.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.R;

import java.util.Timer;
import java.util.TimerTask;

import com.framework.base.BaseDialog;

public class FeedbackDialog extends BaseDialog implements View.OnClickListener {
    public final OnDialogBtnClickBack listener;
    public EditText editText;
    /**
     * -1 means no thumb has been chosen yet. The icons set it to 0 for dislike or 1 for like, and
     * it keeps the last value tapped.
     */
    public double rating = -1;


    public FeedbackDialog(@NonNull Context context, OnDialogBtnClickBack listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_feedback;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setCancelable(true);
        editText = findViewById(R.id.et_content);
        TextView cancelText = findViewById(R.id.tv_cancel);
        TextView okText = findViewById(R.id.tv_ok);
        editText.requestFocus();
        // The keyboard is requested once, 300 ms later, on the timer's own thread. The task then
        // cancels the timer so that thread ends.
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

        ImageView dislike = findViewById(R.id.icon_dislike);
        ImageView like = findViewById(R.id.icon_like);
        // Example: tapping like and then dislike leaves rating at 0, shows dislike as selected and
        // resets like to its plain icon.
        dislike.setOnClickListener(v -> {
            rating = 0;
            like.setImageResource(R.mipmap.icon_like);
            dislike.setImageResource(R.mipmap.icon_dislike_selected);
        });
        like.setOnClickListener(v -> {
            rating = 1;
            like.setImageResource(R.mipmap.icon_like_selected);
            dislike.setImageResource(R.mipmap.icon_dislike);
        });
    }

    @Override
    public void onClick(View v) {
        editText.clearFocus();
        if (v.getId() == R.id.tv_cancel) {
            // Cancel also forwards the rating and the text, so the listener has to check btn to
            // tell a submit from a dismissal.
            listener.btnClick(0, rating, editText.getText().toString(), this);
        } else if (v.getId() == R.id.tv_ok) {
            listener.btnClick(1, rating, editText.getText().toString(), this);
        }
        dismiss();

    }

    public interface OnDialogBtnClickBack {
        /**
         * @param btn     0:cancel  1:ok
         * @param rating  评分
         * @param content feedback
         * @param dialog  dialog
         */
        void btnClick(int btn, double rating, String content, Dialog dialog);
    }
}
