/*
 * Lets the user set two 0/1 choices and then start. Each toggle row flips its value and rebuilds
 * the rows, and the start row closes the popup and passes both values to onFeedOK.
 */
package com.widget.popupWindow;

import android.app.Activity;

import com.R;
import com.utils.BaseLanguagePop;

/**
 * The last step before a translation starts: how the original text is made (0 the video's own
 * subtitles, 1 speech recognition) and how it is translated (0 AI translation, 1 the video's own
 * subtitles in the target language).
 */
public class PopStepNextWindow extends BaseLanguagePop {

    public interface OnPopBtnClickBack {
        void onFeedOK(int sLanguageInt, int translateInt);

        void onFeedBack();

        void onSetFontSize(int direction);
    }

    private final int initStep;
    private final OnPopBtnClickBack callback;
    /**
     * Starts with speech recognition and AI translation.
     */
    private int sLanguageInt = 1;
    private int translateInt = 0;

    public PopStepNextWindow(Activity activity, int initStep, OnPopBtnClickBack callback) {
        super(activity);
        this.initStep = initStep;
        this.callback = callback;
    }

    public void initSmallWindow() {
        clearRows();
        addTitle(activity.getString(R.string.pop_step_next_title, initStep));
        addRow(activity.getString(sLanguageInt == 1 ? R.string.pop_step_next_stt : R.string.pop_step_next_native_source), v -> {
            // 1 − x flips between 0 and 1: 1 becomes 0 and 0 becomes 1.
            sLanguageInt = 1 - sLanguageInt;
            // The rebuild redraws the row label for the new value.
            initSmallWindow();
        });
        addRow(activity.getString(translateInt == 0 ? R.string.pop_step_next_ai : R.string.pop_step_next_native_target), v -> {
            translateInt = 1 - translateInt;
            initSmallWindow();
        });
        addRow(activity.getString(R.string.pop_step_next_start), v -> {
            dismiss();
            callback.onFeedOK(sLanguageInt, translateInt);
        });
        addRow(activity.getString(R.string.pop_video_feedback), v -> callback.onFeedBack());
        // Row taps call this method again while the popup is open; the check stops it from being
        // shown a second time.
        if (!isShowing()) {
            showAtBottom();
        }
    }
}
