/*
 * Lists LANGUAGE_CODES with the current language checked. A tap closes the popup and sends
 * onSelect the pair with one side replaced.
 */
package com.widget.popupWindow;

import android.app.Activity;

import com.R;
import com.utils.BaseLanguagePop;

/**
 * Changes one language of a video's pair and answers the new pair (source code then target
 * code).
 */
public class PopVideoLanguageWindow extends BaseLanguagePop {

    public interface OnSelectLanguage {
        void onSelect(String selectLanguage);
    }

    private final boolean withClose;
    private final OnSelectLanguage onSelect;

    /**
     * @param withClose  adds a row that closes the popup without a change
     * @param cancelable lets a tap outside close it
     */
    public PopVideoLanguageWindow(Activity activity, boolean withClose, boolean cancelable, OnSelectLanguage onSelect) {
        super(activity);
        // When a tap outside cannot close the popup, the close row is always added so the user
        // still has a way out.
        this.withClose = withClose || !cancelable;
        this.onSelect = onSelect;
        setOutsideTouchable(cancelable);
    }

    /**
     * keepCurrPreNative 0 keeps the video's language and changes the translation; any other value
     * keeps the translation and changes the video's language.
     */
    public void initPopLanguageWindow(int keepCurrPreNative, String sLanguage, String tLanguage) {
        addTitle(activity.getString(keepCurrPreNative == 0 ? R.string.pop_step_language_target : R.string.pop_step_language_source));
        String current = keepCurrPreNative == 0 ? tLanguage : sLanguage;
        for (String code : LANGUAGE_CODES) {
            addRow(code.equals(current) ? "✓ " + languageName(code) : languageName(code), v -> {
                dismiss();
                // Trace with keepCurrPreNative 0, sLanguage A and tLanguage B: picking C answers A
                // then C. With any other value, picking C answers C then B.
                String source = keepCurrPreNative == 0 ? sLanguage : code;
                String target = keepCurrPreNative == 0 ? code : tLanguage;
                // If the language being kept is null, the answer is an empty string instead of a
                // joined pair.
                onSelect.onSelect(source == null || target == null ? "" : source + target);
            });
        }
        if (withClose) {
            addRow(activity.getString(R.string.pop_step_back), v -> dismiss());
        }
        showAtBottom();
    }
}
