/*
 * Builds a popup menu of five rows and reports the tapped row's index to the listener given at
 * construction. Where it appears depends on fromMain, which initPopNewlyBuiltWindow reads once, so
 * setFromMain must come before it. The menu does not close itself on a row tap; the listener must
 * call dismiss to close it.
 */
package com.widget.popupWindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.R;
import com.utils.DensityUtil;

/**
 * Menu of the ways to start a new session; the listener gets the chosen row: 0 chat, 1 camera,
 * 2 simultaneous, 3 video, 4 podcast.
 */
public class PopNewlyBuiltWindow {
    public final Activity activity;
    public OnPopBtnClickBack listener;
    public PopupWindow popupWindow;
    public boolean fromMain;

    public PopNewlyBuiltWindow(Activity context, OnPopBtnClickBack listener) {
        this.activity = context;
        this.listener = listener;
    }

    public void setFromMain(boolean fromMain) {
        this.fromMain = fromMain;
    }

    public void initPopNewlyBuiltWindow() {
        View window = LayoutInflater.from(activity).inflate(R.layout.pop_newly_built, null, false);
        popupWindow = new PopupWindow(window, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.color.colorTranslate));
        popupWindow.setOutsideTouchable(true);
        // Row order fixes the index: the first row sends 0 and the podcast row sends 4.
        int[] rows = {R.id.tv_newly_chat, R.id.tv_newly_camera, R.id.tv_newly_simult, R.id.tv_newly_video,
                R.id.tv_newly_podcast};
        for (int i = 0; i < rows.length; i++) {
            // Copied per row so each lambda keeps its own index.
            int select = i;
            window.findViewById(rows[i]).setOnClickListener(v -> listener.onSelect(select));
        }
        // From the main screen the menu opens under the title bar's "+" at the top right; elsewhere
        // it opens in the middle.
        if (fromMain) {
            // Offsets are from the window's top-right corner: flush right and 56dp down.
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.END, 0,
                    DensityUtil.INSTANCE.dp2px(activity, 56));
        } else {
            // Centered in the window with no offset.
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public interface OnPopBtnClickBack {
        void onSelect(int select);
    }
}
