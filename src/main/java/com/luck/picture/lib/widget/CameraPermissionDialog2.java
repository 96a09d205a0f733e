/*
 * Shows a non-cancelable two-button dialog and reports which button was tapped to the callback
 * given at construction. A tap on cancel sends 0, a tap on ok sends 1, both along with the dialog
 * itself, and the dialog then dismisses itself.
 */
package com.luck.picture.lib.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.R;
import com.framework.base.BaseDialog;

public class CameraPermissionDialog2 extends BaseDialog implements View.OnClickListener {
    private OnDialogBtnClickBack clickBack;
    private final Activity mActivity;

    public CameraPermissionDialog2(@NonNull Activity activity, OnDialogBtnClickBack clickBack) {
        super(activity);
        mActivity = activity;
        this.clickBack = clickBack;
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_camera_permission;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Back presses and outside taps cannot close the dialog, so one of the two buttons must be
        // used.
        setCancelable(false);
        TextView btn_cancle = findViewById(R.id.tv_cancel);
        TextView btn_ok = findViewById(R.id.tv_ok);
        btn_cancle.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int action = v.getId();
        if (action == R.id.tv_cancel) {
            clickBack.btnClick(0, this);
        } else if (action == R.id.tv_ok) {
            clickBack.btnClick(1, this);
        }
        dismiss();
    }

    public interface OnDialogBtnClickBack {
        /**
         * btnType is 0 for cancel and 1 for ok.
         */
        void btnClick(int btnType, Dialog dialog);
    }
}
