/*
 * onCreate sets up the dialog in a fixed order. The subclass layout from getContentView is set
 * first, and the window then gets a transparent background and a full-width, content-height size.
 * Only then does initView run, so subclasses can find their views and rely on the window size.
 */
package com.framework.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.R;

/**
 * A dialog whose layout comes from getContentView() and whose views are set up in initView().
 */
public abstract class BaseDialog extends Dialog {

    public enum AnimStyle {
        SCALE, BOTTOM
    }

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.customDialog);
    }

    public abstract int getContentView();

    public abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView(savedInstanceState);
    }
}
