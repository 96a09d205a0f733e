/*
 * Shows one numbered step of an on-screen guide: a popup laid out for that step beside an anchor
 * view, and a HighlightView spread over the activity's decor view that takes the taps meant for
 * the screen beneath. The caller builds an instance and calls initGuideWindow, which picks a
 * layout by step, adds the highlight, shows the popup at a step-specific offset and wires its two
 * buttons. Either button hides the popup through the static dismissGuide, removes the highlight
 * and then calls the listener, which may build and show the following step. Because guidePopup and
 * showing are static, all instances share one popup slot.
 */
package com.widget.popupWindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.widget.PopupWindowCompat;

import com.utils.DensityUtil;

import com.R;
import com.app.MyApp;
import com.talviro.translator.widget.HighlightView;

/**
 * One step of a guided tour: a popup with next and skip buttons beside an anchor view, plus a
 * HighlightView over the activity. The popup and showing are static, so only one step is on screen
 * at a time.
 */
public class PopSlideGuideWindow extends LinearLayout {
    public final Activity activity;
    public int step;
    public View anchor;
    /**
     * May be null; both button handlers then only close the guide.
     */
    public OnPopBtnClickBack listener;
    /**
     * Created by initGuideWindow and removed from the decor view by either button handler; null
     * before initGuideWindow runs.
     */
    public HighlightView highlightView;


    public static int offsetX;
    public static int offsetY;

    /**
     * Static, so dismissGuide can close the current step without a reference to its instance; each
     * initGuideWindow call replaces it.
     */
    public static PopupWindow guidePopup;
    /**
     * Gate for initGuideWindow, cleared only by dismissGuide.
     */
    public static boolean showing = false;
    /**
     * Highlight rectangle as passed in; initGuideWindow enlarges it for step 21.
     */
    public int highlightX;
    public int highlightY;
    public int highlightWidth;
    public int highlightHeight;


    /**
     * btnClick receives the number of the step after the one on screen; btnSkip receives no step.
     */
    public interface OnPopBtnClickBack {
        void btnClick(int select);

        void btnSkip();
    }

    //弹出窗口的目标控件，指示当前引导步骤的目标
    //当前引导步骤的步号，用于确定显示不同的引导内容
    public PopSlideGuideWindow(Activity context, int step, View anchor, int highlightX, int highlightY, int highlightWidth, int highlightHeight,
                          OnPopBtnClickBack listener) {
        // Only stores its arguments; nothing is shown until initGuideWindow runs.
        super(context);
        activity = context;
        this.step = step;
        this.anchor = anchor;
        this.highlightX = highlightX;
        this.highlightY = highlightY;
        this.highlightWidth = highlightWidth;
        this.highlightHeight = highlightHeight;
        this.listener = listener;
    }

    /**
     * Only hides the popup; the highlight stays on the decor view unless a button handler removes
     * it.
     */
    public static void dismissGuide() {
        if (guidePopup != null && showing) {
            showing = false;
            guidePopup.dismiss();
        }
    }

    /**
     * showing is set first, so repeated calls while a step is open do nothing.
     */
    public void initGuideWindow() {
        if (!showing) {
            showing = true;
            View contentView = getContentView();
            // The last argument makes the popup non-focusable, so it does not take key focus from
            // the activity.
            guidePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            guidePopup.setBackgroundDrawable(activity.getResources().getDrawable(R.color.colorTranslate));
            // Taps outside the popup do not close it, so only the two buttons end a step.
            guidePopup.setOutsideTouchable(false);
            // Step 21 extends the highlight 70dp further down; its top edge stays put.
            if (step == 21) {
                highlightView = new HighlightView(activity, highlightX, highlightY, highlightWidth, highlightHeight + DensityUtil.INSTANCE.dp2px(activity, 70));
            } else {
                highlightView = new HighlightView(activity, highlightX, highlightY, highlightWidth, highlightHeight);
            }
            // 将 HighlightView 添加到屏幕上的某个视图
            ViewGroup windowRoot = (ViewGroup) activity.getWindow().getDecorView();
            // The highlight covers the whole activity; the guide popup is its own window and stays
            // above it.
            windowRoot.addView(highlightView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            highlightView.start();
            // Setting a click listener makes the highlight consume taps, so views under it cannot
            // be pressed during the guide.
            highlightView.setOnClickListener(PopSlideGuideWindow::onHighlightClick);
            positionGuide();
            bindGuideButtons(contentView);
        }
    }

    /**
     * Left empty: registering it is what makes the highlight take taps.
     */
    public static void onHighlightClick(View v) {
        // 拦截 HighlightView 的点击，不做处理
    }

    /**
     * Steps without a layout of their own fall back to the first step's layout.
     */
    private View getContentView() {
        View contentView;
        // A step with no case here, such as 5, gets pop_guide, the same layout as step 1.
        switch (step) {
            case 1:
                contentView = LayoutInflater.from(activity).inflate(R.layout.pop_guide, null, false);
                break;
            case 2:
                contentView = LayoutInflater.from(activity).inflate(R.layout.pop_guide2, null, false);
                break;
            case 3:
                contentView = LayoutInflater.from(activity).inflate(R.layout.pop_guide3, null, false);
                break;
            case 4:
                contentView = LayoutInflater.from(activity).inflate(R.layout.pop_guide4, null, false);
                break;
            case 21:
                contentView = LayoutInflater.from(activity).inflate(R.layout.pop_guide21, null, false);
                break;
            case 22:
                contentView = LayoutInflater.from(activity).inflate(R.layout.pop_guide22, null, false);
                break;
            default:
                contentView = LayoutInflater.from(activity).inflate(R.layout.pop_guide, null, false);
                break;
        }
        return contentView;
    }

    private void bindGuideButtons(View contentView) {
        // Every layout that getContentView can inflate needs both tv_ok and tv_two; if either id
        // is missing, findViewById returns null and setOnClickListener fails.
        contentView.findViewById(R.id.tv_ok).setOnClickListener(this::onNextClick);
        contentView.findViewById(R.id.tv_two).setOnClickListener(this::onSkipClick);
    }

    /**
     * showAsDropDown offsets are measured from the anchor's bottom-left corner, and a negative y
     * moves the popup up over or above the anchor. A step not listed here is never shown, though
     * showing stays true until dismissGuide runs.
     */
    private void positionGuide() {
        switch (step) {
            case 1:
                // x = −81dp moves the popup's left edge 81dp left of the anchor's left edge; y = 0
                // puts it directly under the anchor.
                PopupWindowCompat.showAsDropDown(guidePopup, anchor, -DensityUtil.INSTANCE.dp2px(MyApp.context, 81), 0, Gravity.START);
                break;
            // x = 35dp shifts the popup right of the anchor's left edge.
            case 2:
                // y = -(anchor height + 180dp) puts the popup's top 180dp above the anchor's top
                // edge.
                PopupWindowCompat.showAsDropDown(guidePopup, anchor, DensityUtil.INSTANCE.dp2px(activity, 35),
                        -(anchor.getHeight() + DensityUtil.INSTANCE.dp2px(activity, 180)), Gravity.START);
                break;
            case 3:
                // x = anchor width / 2 − 178dp starts the popup 178dp left of the anchor's centre.
                PopupWindowCompat.showAsDropDown(guidePopup, anchor,
                        -(DensityUtil.INSTANCE.dp2px(activity, 178) - anchor.getWidth() / 2),
                        -(anchor.getHeight() + DensityUtil.INSTANCE.dp2px(activity, 180)), Gravity.START);
                break;
            // The popup sits at the same height as in steps 2 and 3, 180dp above the anchor's top,
            // but lines up with the anchor's left edge.
            case 4:
                PopupWindowCompat.showAsDropDown(guidePopup, anchor,
                        0,
                        -(anchor.getHeight() + DensityUtil.INSTANCE.dp2px(activity, 180)), Gravity.START);
                break;
            // A positive y leaves an 80dp gap between the anchor's bottom and the popup's top.
            case 21:
                PopupWindowCompat.showAsDropDown(guidePopup, anchor,
                        0,
                        DensityUtil.INSTANCE.dp2px(activity, 80), Gravity.START);
                break;
            // x = width − 281dp + 30dp puts the popup's left edge 251dp left of the anchor's right
            // edge; y = −(174dp + height) sets its top 174dp above the anchor's top.
            case 22:
                PopupWindowCompat.showAsDropDown(guidePopup, anchor,
                        anchor.getWidth() - DensityUtil.INSTANCE.dp2px(MyApp.context, 281) + DensityUtil.INSTANCE.dp2px(MyApp.context, 30),
                        -(DensityUtil.INSTANCE.dp2px(MyApp.context, 174) + anchor.getHeight()), Gravity.START);
                break;
            default:
                break;
        }
    }

    /**
     * Removes the highlight and reports step + 1; the listener decides what that step shows and
     * whether it exists.
     */
    private void onNextClick(View v) {
        // dismissGuide clears the static showing flag before the listener runs, so the next step's
        // initGuideWindow is not skipped.
        dismissGuide();
        ViewGroup windowRoot = (ViewGroup) activity.getWindow().getDecorView();
        // The highlight was added to the decor view, not to the popup, so it has to be removed
        // here or it keeps covering the screen and taking its taps.
        windowRoot.removeView(highlightView);
        if (listener != null) {
            // For example, step 21 reports 22 and step 4 reports 5.
            listener.btnClick(step + 1);
        }
    }

    /**
     * Skip clears the same views as next but reports btnSkip instead.
     */
    private void onSkipClick(View v) {
        // Uses the same order as onNextClick: the flag is cleared and the highlight removed before
        // btnSkip is called.
        dismissGuide();
        ViewGroup windowRoot = (ViewGroup) activity.getWindow().getDecorView();
        windowRoot.removeView(highlightView);
        if (listener != null) {
            listener.btnSkip();
        }
    }
}
