/*
 * Builds the whole dialog in its constructor; outside taps are ignored, but back still cancels it
 * because cancelable stays at its default.
 */
package com.widget.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.R;

/**
 * The progress spinner shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.customDialog);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}
