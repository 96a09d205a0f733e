/*
 * Takes the user through picking a language pair in one bottom popup whose rows are rebuilt for
 * each step: a source step, then a target step, each listing LANGUAGE_CODES with a check mark on
 * the current choice. Picking a target joins the two codes, source first, with no separator, and
 * sends them to callback.onChange. The back row closes the popup and calls onBack.
 */
package com.widget.popupWindow;

import android.app.Activity;

import com.R;
import com.utils.BaseLanguagePop;
import com.utils.LanguageUtils;

/**
 * Step 1 and 2 of a new translation: the video's language, then the language to translate to.
 */
public class PopStepLanguageWindow extends BaseLanguagePop {
    private final boolean isShowInit;
    private final OnPopBtnClickBack callback;
    /**
     * The choices so far; the target step reads both fields when it joins them.
     */
    private String source;
    private String target;

    public PopStepLanguageWindow(Activity activity, boolean isShowInit, OnPopBtnClickBack callback) {
        super(activity);
        this.isShowInit = isShowInit;
        this.callback = callback;
        // A new video can't go on without languages, so only the back row closes the popup then.
        boolean newVideo = callback.isNewVideoPop();
        setOutsideTouchable(!newVideo);
        setFocusable(!newVideo);
    }

    /**
     * Side 0 asks for the video's language and then the target; side 1 keeps plan as the video's
     * language and asks only for the target, unless isShowInit asks for both steps again. Missing
     * codes fall back to the defaults.
     */
    public void initPopLanguageWindow(int initSelectInt, String port, String plan, String defaultLanguage,
                                      String defaultTargetLanguage, boolean keepOpen) {
        source = port != null ? port : defaultLanguage;
        target = plan != null ? plan : defaultTargetLanguage;
        // Trace for side 1 without isShowInit, with port A and plan B: source becomes B, target
        // becomes A, and the list opens straight at the target step. If port is null, target stays
        // null and no row is checked.
        if (initSelectInt == 1 && !isShowInit) {
            source = plan != null ? plan : defaultLanguage;
            target = port;
            showTargetStep(keepOpen);
        } else {
            showSourceStep(keepOpen);
        }
        showAtBottom();
    }

    private void showSourceStep(boolean keepOpen) {
        clearRows();
        addTitle(activity.getString(R.string.pop_step_language_source));
        for (String code : LANGUAGE_CODES) {
            addRow(mark(code, source), v -> {
                // Choosing a source moves on to the target step in the same popup.
                source = code;
                showTargetStep(keepOpen);
            });
        }
        addBackRow();
    }

    private void showTargetStep(boolean keepOpen) {
        clearRows();
        addTitle(activity.getString(R.string.pop_step_language_target));
        for (String code : LANGUAGE_CODES) {
            addRow(mark(code, target), v -> {
                target = code;
                callback.onChange(source + target);
                // With keepOpen the popup stays up after the pair is reported.
                if (!keepOpen) dismiss();
            });
        }
        addBackRow();
    }

    private CharSequence mark(String code, String selected) {
        return code.equals(selected) ? "✓ " + languageName(code) : languageName(code);
    }

    private void addBackRow() {
        addRow(activity.getString(R.string.pop_step_back), v -> {
            dismiss();
            callback.onBack();
        });
    }

    /** Keeps the chosen pair as the most recent one, the next new video's default. */
    public void saveRecentLanguage() {
        // Nothing is saved until both languages are set.
        if (source != null && target != null) {
            LanguageUtils.saveRecordKey(source, target);
        }
    }
}
