/*
 * Builds its content in code: a vertical LinearLayout inside a ScrollView, so long lists scroll,
 * in a popup that is full width and as tall as its rows. Subclasses empty the panel with
 * clearRows, add rows with addTitle and addRow, and show the popup with showAtBottom or with
 * PopupWindow's own anchored calls. languageName turns a code from LANGUAGE_CODES into display
 * text.
 */
package com.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.R;

/**
 * Base of the app's list popups: a white panel of rows, shown at the bottom of the screen or
 * under an anchor view.
 */
public class BaseLanguagePop extends PopupWindow {

    /** The language popups' answer. languageMode is the source code followed by the target code. */
    public interface OnPopBtnClickBack {
        boolean isNewVideoPop();

        void onBack();

        void onChange(String languageMode);
    }

    /** The languages a video can be in or translated to, as LanguageUtils codes. */
    protected static final String[] LANGUAGE_CODES = {"2", "3", "4", "5", "6", "a", "d"};

    /**
     * Serves as the Context for every row and every string lookup, and its decor view is the
     * anchor for showAtBottom.
     */
    protected final Activity activity;
    /**
     * Every row is added here; the ScrollView wraps this panel rather than the rows themselves.
     */
    protected final LinearLayout panel;

    public BaseLanguagePop(Activity activity) {
        super(activity);
        this.activity = activity;
        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundResource(R.drawable.bg_pop_panel);
        // Converts 12 dp to pixels, so the padding has the same physical size at every screen
        // density.
        int padding = DensityUtil.INSTANCE.dp2px(activity, 12f);
        panel.setPadding(padding, padding, padding, padding);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(panel);
        setContentView(scrollView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent drawable leaves the panel's own background as the only one visible.
        // Together with the two lines below, it lets a tap outside the popup close it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /** Empties the panel, so a step can draw its own rows. */
    protected void clearRows() {
        panel.removeAllViews();
    }

    protected TextView addTitle(CharSequence text) {
        // A title is built as a non-clickable row and then given larger text, so it keeps the same
        // minimum height as the rows.
        TextView title = addRow(text, null);
        title.setTextSize(17);
        title.setTextColor(Color.parseColor("#101828"));
        return title;
    }

    /** A tappable row; a null listener gives a plain line of text. */
    protected TextView addRow(CharSequence text, View.OnClickListener listener) {
        TextView row = new TextView(activity);
        row.setText(text);
        row.setTextSize(15);
        row.setTextColor(Color.parseColor("#344054"));
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinHeight(DensityUtil.INSTANCE.dp2px(activity, 44f));
        // Only clickable rows get the row background, so plain text lines give no touch feedback.
        if (listener != null) {
            row.setBackgroundResource(R.drawable.bg_pop_row);
            row.setOnClickListener(listener);
        }
        panel.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    protected String languageName(String code) {
        // Goes through LanguageUtils in two steps, from code to language and from language to a
        // string resource, which the activity then reads.
        return activity.getString(LanguageUtils.getLanguageResId(LanguageUtils.getLanguage(code)));
    }

    protected void showAtBottom() {
        // Anchors to the decor view, so the popup sits at the bottom of the whole window with no
        // offset, whichever view is on screen.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
