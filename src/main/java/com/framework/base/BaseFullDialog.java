/*
 * Sizes a BaseDialog's window to match its parent in both width and height.
 */
package com.framework.base;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * A BaseDialog that fills the screen.
 */
public abstract class BaseFullDialog extends BaseDialog {

    public BaseFullDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so it is the last size the window gets during creation.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
