/*
 * Builds a dropdown under the anchor each time initRecordWindow runs and marks the row matching
 * type. A tap dismisses it and passes that row's type to the OnPopClick set by setPopClick, so
 * setPopClick must come before any row is tapped.
 */
package com.widget.popupWindow;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.R;

/**
 * Type filter of the spending records, shown under its anchor with the current type marked; the
 * click gets the chosen type: 0 all, 1 chat, 2 video, 3 simultaneous interpretation, 5 audio.
 */
public class PopConsumptionWindow {
    public final Activity activity;
    public final View anchor;
    public final int type;
    public OnPopClick popClick;
    public PopupWindow popupWindow;

    public PopConsumptionWindow(Activity activity, View anchor, int type) {
        this.activity = activity;
        this.anchor = anchor;
        this.type = type;
    }

    public void setPopClick(OnPopClick popClick) {
        this.popClick = popClick;
    }

    public void initRecordWindow() {
        View window = LayoutInflater.from(activity).inflate(R.layout.pop_consumption, null, false);
        popupWindow = new PopupWindow(window, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        int[] rows = {R.id.tv_type_all, R.id.tv_type_chat, R.id.tv_type_video, R.id.tv_type_sim, R.id.tv_type_audio};
        // Parallel to rows; 4 is skipped, so the fifth row, audio, sends 5.
        int[] types = {0, 1, 2, 3, 5};
        for (int i = 0; i < rows.length; i++) {
            // A per-row copy lets each click lambda keep its own type.
            int select = types[i];
            TextView row = window.findViewById(rows[i]);
            // Only the current type's row is tinted; a type outside this list, such as 4, marks
            // none.
            if (select == type) {
                row.setTextColor(Color.parseColor("#FA8A07"));
            }
            row.setOnClickListener(v -> {
                // Closing first means the popup is gone before the listener reacts.
                dismiss();
                popClick.onClick(select);
            });
        }
        // Each call builds a new PopupWindow and replaces the field, so dismiss reaches only the
        // latest one.
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public interface OnPopClick {
        void onClick(int type);
    }
}
