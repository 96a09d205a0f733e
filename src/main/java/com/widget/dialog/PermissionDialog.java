/*
 * Shows a non-cancelable permission prompt whose title is chosen from a fixed set of string
 * resources by the integer type given at construction. initView finds both buttons, fills the
 * title through setContent, then wires the buttons to onClick. onClick reports 0 for cancel or 1
 * for confirm and closes the dialog. Because back press cannot close it, the two buttons are the
 * user's way out.
 */
package com.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.R;

import com.framework.base.BaseDialog;

public class PermissionDialog extends BaseDialog implements View.OnClickListener {

    public OnDialogBtnClickBack callback;
    /**
     * Read only by setContent during initView, so changing it after the views are built does not
     * change the shown title.
     */
    public int type;
    /**
     * Used to resolve the title strings in setContent.
     */
    public final Activity activity;

    public PermissionDialog(@NonNull Activity activity, int type, OnDialogBtnClickBack callback) {
        super(activity);
        this.activity = activity;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_camera_permission;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setCancelable(false);
        TextView cancel = (TextView) findViewById(R.id.tv_cancel);
        TextView enter = (TextView) findViewById(R.id.tv_ok);
        setContent();
        cancel.setOnClickListener(this);
        enter.setOnClickListener(this);
    }

    private void setContent() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        // Types 1 and 2 show the same text. A value outside 0 to 8 matches no case and leaves the
        // title as the layout defines it. For example, type 3 sets the loading text and type 9
        // changes nothing.
        switch (type) {
            case 0:
                tvTitle.setText(activity.getString(R.string.promiss_open_all));
                break;
            case 1:
                tvTitle.setText(activity.getString(R.string.permission_content4));
                break;
            case 2:
                tvTitle.setText(activity.getString(R.string.permission_content4));
                break;
            case 3:
                tvTitle.setText(activity.getString(R.string.promiss_loading));
                break;
            case 4:
                tvTitle.setText(activity.getString(R.string.video_error_tip));
                break;
            case 5:
                tvTitle.setText(activity.getString(R.string.common_permission_post_notifications_description3));
                break;
            case 6:
                tvTitle.setText(activity.getString(R.string.common_permission_blue_connect_state_description3));
                break;
            case 7:
                tvTitle.setText(activity.getString(R.string.promiss_open_all_5));
                break;
            case 8:
                tvTitle.setText(activity.getString(R.string.promiss_open_local_audio));
                break;
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            callback.btnClick(0, this);
        } else if (v.getId() == R.id.tv_ok) {
            callback.btnClick(1, this);
        }
        // Dismiss follows the callback for both buttons, so the callback sees the dialog still
        // showing.
        dismiss();
    }

    public interface OnDialogBtnClickBack {
        void btnClick(int type, Dialog dialog);
    }
}
