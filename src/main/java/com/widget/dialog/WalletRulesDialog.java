/*
 * Shows a rules summary built from usage limits and lets the user pick one of three buttons. The
 * constructor copies four counters from a map. initView formats them into localized lines in one
 * text view. onClick reports positions 0, 1 or 2 and dismisses.
 */
package com.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.R;

import java.util.HashMap;

import com.framework.base.BaseDialog;

public class WalletRulesDialog extends BaseDialog implements View.OnClickListener {
    public OnDialogBtnClickBack callback;
    public int simSeconds;
    public int videoSeconds;
    public int chatCount;
    public int leftCount;

    /**
     * The map is read once here, so later changes to it are not shown.
     */
    public WalletRulesDialog(@NonNull Context context, HashMap<String, Integer> data, OnDialogBtnClickBack callback) {
        super(context);
        this.callback = callback;
        // A missing key gives 0; for example a map holding only "sim" leaves the video, chat and
        // left-count values at 0.
        simSeconds = data.getOrDefault("sim", 0);
        videoSeconds = data.getOrDefault("video", 0);
        chatCount = data.getOrDefault("chat", 0);
        leftCount = data.getOrDefault("left_count", 0);
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_wallet_rules;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setCancelable(false);
        TextView tvWarn = findViewById(R.id.tv_warn);
        StringBuffer builder = new StringBuffer();
        // Seconds become hours with two decimals: 5400 / 3600 = 1.5, shown as "1.50". The float
        // cast keeps 1800 from truncating to 0 in integer division.
        String simContent = getContext().getString(R.string.mine_shell_dialog_rule_content, String.format("%.2f",(float) simSeconds / 3600));
        String videoContent = getContext().getString(R.string.mine_shell_dialog_rule_video_content,String.format("%.2f", (float) videoSeconds / 3600));
        String probablyContent = getContext().getString(R.string.mine_shell_dialog_rule_content_probably);
        String chatInfo = getContext().getString(R.string.dialog_pay_chat_tip2);
        // When leftCount is positive, the chat line gets the fixed "today more" text and chatCount
        // goes unused. When leftCount is 0 or negative, the chat line shows chatCount formatted as
        // an integer, for example "5".
        if (leftCount > 0) {
            chatInfo += getContext().getString(R.string.chat_dialog_pay_today_more);
        } else {
            chatInfo += getContext().getString(R.string.dialog_pay_chat_tip, String.format("%d", chatCount));
        }
        // Line order is sim, chat, video, then the closing note, joined by newlines with no
        // trailing newline.
        builder.append(simContent).append("\n").append(chatInfo).append("\n")
                .append(videoContent).append("\n").append(probablyContent);
        tvWarn.setText(builder);

        TextView tvFirst = findViewById(R.id.tv_first);
        TextView tvSecond = findViewById(R.id.tv_second);
        TextView tvThird = findViewById(R.id.tv_third);
        tvFirst.setOnClickListener(this);
        tvSecond.setOnClickListener(this);
        tvThird.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The first, second and third views map to 0, 1 and 2, in layout order.
        if (id == R.id.tv_first) {
            callback.btnClick(0, this);
        } else if (id == R.id.tv_second) {
            callback.btnClick(1, this);
        } else if (id == R.id.tv_third) {
            callback.btnClick(2, this);
        }
        dismiss();
    }

    public interface OnDialogBtnClickBack {
        void btnClick(int pos, Dialog dialog);
    }
}
