/*
 * Builds one row per speed label and checks the stored level. A tap stores the new level, closes
 * the popup and reports the level through onSetSpeechSpeed; no other callback method is used here.
 */
package com.widget.popupWindow;

import android.app.Activity;
import android.view.View;

import com.R;
import com.utils.BaseLanguagePop;
import com.utils.Constants;
import com.utils.SPUtil;

/**
 * The playback speed list under the speed label of a seek bar. Levels 1 to 8 run from 0.2x to
 * 2.0x; the choice is stored and reported.
 */
public class PopVideoSmallChildWindow extends BaseLanguagePop {

    public interface OnPopBtnClickBack {
        void onSetFontSize(int select);

        void onSetOriginal(int select);

        void onSeTranslate(int select);

        void onSetTitle(int select);

        void onSetSpeechSpeed(int direction);

        void onSetLanguage(int currentLanguage);
    }

    private final OnPopBtnClickBack callback;

    public PopVideoSmallChildWindow(Activity activity, OnPopBtnClickBack callback) {
        super(activity);
        this.callback = callback;
        // The list is only as wide as its labels.
        setWidth(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * @param speedSelect 2 for the portrait bar (the list opens below the anchor), 5 for the
     *                    full-screen bar (it opens above)
     */
    public void initSmallChildWindow(View anchor, int speedSelect) {
        SPUtil spUtil = SPUtil.getInstance(activity);
        // With nothing stored, level 4 is checked.
        int current = spUtil.getInt(Constants.videoSpeedKey, 4);
        String[] labels = activity.getResources().getStringArray(R.array.video_speed_labels);
        for (int i = 0; i < labels.length; i++) {
            // Levels start at 1, so the first label is level 1 and the eighth is level 8.
            int level = i + 1;
            addRow(level == current ? "✓ " + labels[i] : labels[i], v -> {
                // Stored before the callback runs, so the listener can read the new level from
                // SPUtil.
                spUtil.put(Constants.videoSpeedKey, level);
                dismiss();
                callback.onSetSpeechSpeed(level);
            });
        }
        if (speedSelect == 5) {
            // The popup is not laid out yet, so the panel is measured first to get its height.
            panel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // y = −(anchor height + panel height) puts the list's bottom on the anchor's top; for
            // example, a 40px anchor and a 320px list give y = −360.
            showAsDropDown(anchor, 0, -anchor.getHeight() - panel.getMeasuredHeight());
        } else {
            showAsDropDown(anchor);
        }
    }
}
