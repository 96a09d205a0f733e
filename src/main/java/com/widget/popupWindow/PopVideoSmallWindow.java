/*
 * Rebuilds its rows from stored settings and two mode fields each time fillRows runs, and every
 * row that changes something calls fillRows again so its label shows the new state. Font size is
 * only reported, while the three on/off rows store their own value before telling the screen. The
 * two mode rows flip a field and report it, and the related-video and feedback rows close the
 * popup before calling back.
 */
package com.widget.popupWindow;

import android.app.Activity;
import android.text.TextUtils;

import com.R;
import com.utils.BaseLanguagePop;
import com.utils.Constants;
import com.utils.SPUtil;

/**
 * Subtitle settings of a video: font size, auto scroll, which lines show, the pair's modes, the
 * link to the local file, and feedback. Switches are stored here; the callbacks let the screen
 * follow.
 */
public class PopVideoSmallWindow extends BaseLanguagePop {

    public interface OnPopBtnClickBack {
        void onScroll();

        void onRepeatAudio(boolean b);

        void onRelatedVideo();

        void onSetOriginalVideoLanguage(int value);

        void onSetTranslateVideoLanguage(int value);

        void onSetFontSize(int value);

        void onRefresh();

        void onFeedBack();
    }

    /** Font size steps, small to extra large; the stored step defaults to 1. */
    private static final int[] FONT_SIZES = {R.string.pop_video_font_0, R.string.pop_video_font_1,
            R.string.pop_video_font_2, R.string.pop_video_font_3};

    /**
     * 0 shows the video's own subtitles as the original and 1 shows speech recognition; the value
     * is kept here so the row label can follow taps.
     */
    private int leftSelection;
    /**
     * 0 shows the video's own target subtitles and 1 shows AI translation.
     */
    private int translateMode;
    private final boolean isRelatedVideoEnabled;
    private final String title;
    private final OnPopBtnClickBack callback;
    private final SPUtil spUtil;

    public PopVideoSmallWindow(int leftSelection, int translateMode, boolean isRelatedVideoEnabled, Activity activity,
                               String title, OnPopBtnClickBack callback) {
        super(activity);
        this.leftSelection = leftSelection;
        this.translateMode = translateMode;
        this.isRelatedVideoEnabled = isRelatedVideoEnabled;
        this.title = title;
        this.callback = callback;
        this.spUtil = SPUtil.getInstance(activity);
    }

    /**
     * @param asDialog centers the popup instead of showing it at the bottom
     */
    public void initSmallWindow(boolean asDialog) {
        fillRows();
        if (asDialog) {
            // Centered on the activity's decor view.
            showAtLocation(activity.getWindow().getDecorView(), android.view.Gravity.CENTER, 0, 0);
        } else {
            showAtBottom();
        }
    }

    private void fillRows() {
        clearRows();
        // A null or empty title falls back to the default settings heading.
        addTitle(TextUtils.isEmpty(title) ? activity.getString(R.string.pop_video_settings) : title);
        // The stored step indexes FONT_SIZES, so it must stay between 0 and 3.
        int fontSize = spUtil.getInt(Constants.videoSettingFontSizeKey, 1);
        addRow(activity.getString(R.string.pop_video_font, activity.getString(FONT_SIZES[fontSize])), v -> {
            // The next step wraps: 3 gives (3 + 1) % 4 = 0. The size is not stored here, so the
            // rebuilt row shows the new size only if the callback stores it under
            // videoSettingFontSizeKey.
            callback.onSetFontSize((fontSize + 1) % FONT_SIZES.length);
            fillRows();
        });
        // Scroll starts on and reports onScroll; the two hide rows start off and report onRefresh.
        addSwitch(R.string.pop_video_scroll, Constants.videoSettingScrollKey, true, false);
        addSwitch(R.string.pop_video_hide_original, Constants.videoSettingHideOriginalKey, false, true);
        addSwitch(R.string.pop_video_hide_translate, Constants.videoSettingHideTranslateKey, false, true);
        addRow(activity.getString(leftSelection == 0 ? R.string.pop_step_next_native_source : R.string.pop_step_next_stt), v -> {
            // Flipped before the callback and the rebuild, so both see the new mode.
            leftSelection = leftSelection == 0 ? 1 : 0;
            callback.onSetOriginalVideoLanguage(leftSelection);
            fillRows();
        });
        addRow(activity.getString(translateMode == 0 ? R.string.pop_step_next_native_target : R.string.pop_step_next_ai), v -> {
            translateMode = translateMode == 0 ? 1 : 0;
            callback.onSetTranslateVideoLanguage(translateMode);
            fillRows();
        });
        if (isRelatedVideoEnabled) {
            addRow(activity.getString(R.string.pop_video_related), v -> {
                // These rows close the popup before the callback runs.
                dismiss();
                callback.onRelatedVideo();
            });
        }
        addRow(activity.getString(R.string.pop_video_feedback), v -> {
            dismiss();
            callback.onFeedBack();
        });
    }

    /** A stored on/off row; refresh rows make the subtitle list redraw, the others report a scroll change. */
    private void addSwitch(int label, String key, boolean defValue, boolean refresh) {
        boolean on = spUtil.getBoolean(key, defValue);
        addRow((on ? "✓ " : "") + activity.getString(label), v -> {
            // The lambda captured on when the row was built, so the fillRows that follows is what
            // lets a second tap store the opposite value again.
            spUtil.put(key, !on);
            if (refresh) {
                callback.onRefresh();
            } else {
                callback.onScroll();
            }
            fillRows();
        });
    }
}
