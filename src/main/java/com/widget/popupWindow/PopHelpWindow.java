/*
 * Shows the fixed pop_help layout as a dropdown under the anchor; it has no callbacks, and dismiss
 * closes whatever initRecordWindow last built.
 */
package com.widget.popupWindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.R;

/**
 * What the two records lists hold, shown under the help icon.
 */
public class PopHelpWindow {
    public final Activity activity;
    public final View anchor;
    public PopupWindow popupWindow;

    public PopHelpWindow(Activity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    public void initRecordWindow() {
        View window = LayoutInflater.from(activity).inflate(R.layout.pop_help, null, false);
        // Focusable, so the back key closes it, and outside touches close it too.
        popupWindow = new PopupWindow(window, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        // Null before initRecordWindow, so an early dismiss does nothing.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
