/*
 * Shows a small popup beside an anchor view, with content picked by an integer mode: a text-size
 * list, a playback-speed list, a guide, or a language list. initSmallChildWindow builds the popup,
 * then positionPopup displays it and bindContent marks the stored choice and wires the rows. A row
 * click stores its value through SPUtil, reports it to OnPopBtnClickBack and closes the popup. The
 * popup and its showing flag are static, so one child popup is open at a time, and a request made
 * while one is showing is dropped.
 */
package com.widget.popupWindow;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;

import com.utils.DensityUtil;
import com.utils.Constants;
import com.utils.SPUtil;

import com.R;

public class PopSmallChildWindow extends LinearLayout {
    /**
     * Shared by all instances; positionPopup and dismissWindow act on the popup that the latest
     * initSmallChildWindow call created.
     */
    public static PopupWindow popupWindow;
    /**
     * True from the start of initSmallChildWindow until dismissWindow runs; while it is true, new
     * requests are ignored.
     */
    public static boolean showing = false;
    public final Activity activity;
    public static int speedState;
    public static int sizeState;
    public OnPopBtnClickBack callback;
    /**
     * Assigned in initSmallChildWindow; the bind and click methods read and write through it, so
     * they need that method to have run first.
     */
    public SPUtil settings;

    public interface OnPopBtnClickBack {
        void onSetLanguage(int value);
        void onSetSpeechSpeed(int value);
        void onSetFontSize(int value);
        void onSetCopy(int value);
    }

    /**
     * Holds only references; no window exists until initSmallChildWindow is called.
     */
    public PopSmallChildWindow(Activity activity, OnPopBtnClickBack callback) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Dismiss listener target: after the popup closes through an outside touch, showing is still
     * true, and this call resets it so the next request can open.
     */
    public static void onDismissed() {
        dismissWindow();
    }

    /**
     * Clears showing before dismissing, because dismiss fires the listener that calls back here,
     * and the cleared flag makes that nested call return.
     */
    public static void dismissWindow() {
        if (popupWindow != null && showing) {
            showing = false;
            popupWindow.dismiss();
        }
    }

    /**
     * Mode 1 shows the size list, 2 the speed list, 3 the guide and 4 the language list. The
     * caller must pass one of these, since positionPopup only displays the popup for them.
     */
    public void initSmallChildWindow(View anchor, int mode) {
        // Returns at once while another child popup is open, even one of a different mode.
        if (showing) {
            return;
        }

        showing = true;
        // Fetched here, before bindContent reads the current size or speed from it.
        settings = SPUtil.getInstance(activity);

        View contentView = createContentView(mode);
        // Sized to its layout and not focusable; with outside touches enabled below, a tap
        // elsewhere closes it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.color.colorTranslate));
        popupWindow.setOutsideTouchable(true);
        // Every way of closing, including an outside tap, ends in onDismissed.
        popupWindow.setOnDismissListener(() -> onDismissed());

        // Position popup based on mode
        positionPopup(anchor, mode);

        // Setup content and interactions
        bindContent(contentView, mode);
    }

    /**
     * Any mode other than 1 to 4 falls back to the size layout.
     */
    public final View createContentView(int mode) {
        switch (mode) {
            case 1: // Size popup
                return LayoutInflater.from(activity).inflate(R.layout.pop_info_child, null, false);
            case 2: // Speed popup
                return LayoutInflater.from(activity).inflate(R.layout.pop_speed_child, null, false);
            case 3: // Guide popup
                return LayoutInflater.from(activity).inflate(R.layout.pop_guide3, null, false);
            case 4: // Language popup
                return LayoutInflater.from(activity).inflate(R.layout.pop_language_child, null, false);
            default:
                return LayoutInflater.from(activity).inflate(R.layout.pop_info_child, null, false);
        }
    }

    /**
     * Negative y lifts the drop-down above the anchor, with its end edge aligned to the anchor.
     * Mode 1 rises 230dp + 30dp = 260dp, which is 780px at density 3. Mode 2 rises 322dp + 30dp =
     * 352dp. Modes 3 and 4 sit directly below the anchor.
     */
    public final void positionPopup(View anchor, int mode) {
        // Reads the static popupWindow, so it must run after initSmallChildWindow has assigned it.
        switch (mode) {
            case 1:
                PopupWindowCompat.showAsDropDown(popupWindow, anchor, 0, -DensityUtil.INSTANCE.dp2px(activity, 230f) - DensityUtil.INSTANCE.dp2px(activity, 30f), Gravity.END);
                break;
            case 2:
                PopupWindowCompat.showAsDropDown(popupWindow, anchor, 0, -DensityUtil.INSTANCE.dp2px(activity, 322f) - DensityUtil.INSTANCE.dp2px(activity, 30f), Gravity.END);
                break;
            case 3:
            case 4:
                PopupWindowCompat.showAsDropDown(popupWindow, anchor, 0, 0, Gravity.END);
                break;
        }
    }

    /**
     * Mode 3 has no case, so the guide gets no listeners and closes only through an outside touch
     * or dismissWindow.
     */
    public final void bindContent(View contentView, int mode) {
        switch (mode) {
            case 1:
                bindSizeOptions(contentView);
                break;
            case 2:
                bindSpeedOptions(contentView);
                break;
            case 4:
                bindLanguageOptions(contentView);
                break;
        }
    }

    /**
     * The rows are the language settings 1 to 8 in layout order.
     */
    public final void bindLanguageOptions(View contentView) {
        // The inflated root itself must be a ViewGroup whose direct children are the rows; the
        // child count sets how many values are wired.
        ViewGroup list = (ViewGroup) contentView;
        for (int i = 0; i < list.getChildCount(); i++) {
            // A fresh local on each pass binds each lambda to its own row: the third child gets 3.
            int value = i + 1;
            list.getChildAt(i).setOnClickListener(view -> onLanguageClicked(value));
        }
    }

    /**
     * Stores the language before reporting it; PopSmallWindow's callback ignores language, so when
     * opened from there the stored value is the only effect.
     */
    private void onLanguageClicked(int value) {
        settings.put(Constants.settingLanguageKey, value);
        callback.onSetLanguage(value);
        dismissWindow();
    }

    /**
     * Rows s, m, l and xl store levels 1 to 4, the same levels PopSmallWindow.updateSizeLabel
     * names.
     */
    public final void bindSizeOptions(View contentView) {
        // Default 2 matches PopSmallWindow's default, so with nothing stored the second row is
        // marked; the stored level's row gets its check icon, orange text and gray background, and
        // a value outside 1 to 4 leaves every row plain.
        int currentSize = settings.getInt(Constants.TEXT_SIZE, 2);

        // Set current selection
        switch (currentSize) {
            case 1:
                contentView.findViewById(R.id.iv_size_s).setVisibility(View.VISIBLE);
                TextView tvSizeS = contentView.findViewById(R.id.tv_size_s);
                tvSizeS.setTextColor(Color.parseColor("#FA8A07"));
                contentView.findViewById(R.id.cl_size_s).setBackground(getResources().getDrawable(R.drawable.bg_gray_6));
                break;
            case 2:
                contentView.findViewById(R.id.iv_size_m).setVisibility(View.VISIBLE);
                TextView tvSizeM = contentView.findViewById(R.id.tv_size_m);
                tvSizeM.setTextColor(Color.parseColor("#FA8A07"));
                contentView.findViewById(R.id.cl_size_m).setBackground(getResources().getDrawable(R.drawable.bg_gray_6));
                break;
            case 3:
                contentView.findViewById(R.id.iv_size_l).setVisibility(View.VISIBLE);
                TextView tvSizeL = contentView.findViewById(R.id.tv_size_l);
                tvSizeL.setTextColor(Color.parseColor("#FA8A07"));
                contentView.findViewById(R.id.cl_size_l).setBackground(getResources().getDrawable(R.drawable.bg_gray_6));
                break;
            case 4:
                contentView.findViewById(R.id.iv_size_xl).setVisibility(View.VISIBLE);
                TextView tvSizeXL = contentView.findViewById(R.id.tv_size_xl);
                tvSizeXL.setTextColor(Color.parseColor("#FA8A07"));
                contentView.findViewById(R.id.cl_size_xl).setBackground(getResources().getDrawable(R.drawable.bg_gray_6));
                break;
        }

        // Setup click listeners
        contentView.findViewById(R.id.cl_size_s).setOnClickListener(this::onSizeSClicked);
        contentView.findViewById(R.id.cl_size_m).setOnClickListener(this::onSizeMClicked);
        contentView.findViewById(R.id.cl_size_l).setOnClickListener(this::onSizeLClicked);
        contentView.findViewById(R.id.cl_size_xl).setOnClickListener(this::onSizeXlClicked);
    }

    /**
     * Six rows, s through xxxl, stand for levels 1 to 6, the range PopSmallWindow shows as 0.5x to
     * 2.0x.
     */
    public final void bindSpeedOptions(View contentView) {
        // Default 3 is the row shown as 1.0x; a stored value outside 1 to 6 marks no row.
        int currentSpeed = settings.getInt(Constants.PLAY_SPEED, 3);

        // Set current selection
        switch (currentSpeed) {
            case 1:
                contentView.findViewById(R.id.iv_speed_s).setVisibility(View.VISIBLE);
                TextView tvSpeedS = contentView.findViewById(R.id.tv_speed_s);
                tvSpeedS.setTextColor(Color.parseColor("#FA8A07"));
                contentView.findViewById(R.id.cl_speed_s).setBackground(getResources().getDrawable(R.drawable.bg_gray_6));
                break;
            case 2:
                contentView.findViewById(R.id.iv_speed_m).setVisibility(View.VISIBLE);
                TextView tvSpeedM = contentView.findViewById(R.id.tv_speed_m);
                tvSpeedM.setTextColor(Color.parseColor("#FA8A07"));
                contentView.findViewById(R.id.cl_speed_m).setBackground(getResources().getDrawable(R.drawable.bg_gray_6));
                break;
            case 3:
                contentView.findViewById(R.id.iv_speed_l).setVisibility(View.VISIBLE);
                TextView tvSpeedL = contentView.findViewById(R.id.tv_speed_l);
                tvSpeedL.setTextColor(Color.parseColor("#FA8A07"));
                contentView.findViewById(R.id.cl_speed_l).setBackground(getResources().getDrawable(R.drawable.bg_gray_6));
                break;
            case 4:
                contentView.findViewById(R.id.iv_speed_xl).setVisibility(View.VISIBLE);
                TextView tvSpeedXL = contentView.findViewById(R.id.tv_speed_xl);
                tvSpeedXL.setTextColor(Color.parseColor("#FA8A07"));
                contentView.findViewById(R.id.cl_speed_xl).setBackground(getResources().getDrawable(R.drawable.bg_gray_6));
                break;
            case 5:
                contentView.findViewById(R.id.iv_speed_xxl).setVisibility(View.VISIBLE);
                TextView tvSpeedXXL = contentView.findViewById(R.id.tv_speed_xxl);
                tvSpeedXXL.setTextColor(Color.parseColor("#FA8A07"));
                contentView.findViewById(R.id.cl_speed_xxl).setBackground(getResources().getDrawable(R.drawable.bg_gray_6));
                break;
            case 6:
                contentView.findViewById(R.id.iv_speed_xxxl).setVisibility(View.VISIBLE);
                TextView tvSpeedXXXL = contentView.findViewById(R.id.tv_speed_xxxl);
                tvSpeedXXXL.setTextColor(Color.parseColor("#FA8A07"));
                contentView.findViewById(R.id.cl_speed_xxxl).setBackground(getResources().getDrawable(R.drawable.bg_gray_6));
                break;
        }

        // Setup click listeners
        contentView.findViewById(R.id.cl_speed_s).setOnClickListener(this::onSpeedSClicked);
        contentView.findViewById(R.id.cl_speed_m).setOnClickListener(this::onSpeedMClicked);
        contentView.findViewById(R.id.cl_speed_l).setOnClickListener(this::onSpeedLClicked);
        contentView.findViewById(R.id.cl_speed_xl).setOnClickListener(this::onSpeedXlClicked);
        contentView.findViewById(R.id.cl_speed_xxl).setOnClickListener(this::onSpeedXxlClicked);
        contentView.findViewById(R.id.cl_speed_xxxl).setOnClickListener(this::onSpeedXxxlClicked);
    }

    // Size event handlers
    private void onSizeSClicked(View view) {
        // Each handler stores, then reports, then closes; because the level is stored first, a
        // later showing of either popup reads the new level.
        settings.put(Constants.TEXT_SIZE, 1);
        callback.onSetFontSize(1);
        dismissWindow();
    }

    private void onSizeMClicked(View view) {
        settings.put(Constants.TEXT_SIZE, 2);
        callback.onSetFontSize(2);
        dismissWindow();
    }

    private void onSizeLClicked(View view) {
        settings.put(Constants.TEXT_SIZE, 3);
        callback.onSetFontSize(3);
        dismissWindow();
    }

    private void onSizeXlClicked(View view) {
        settings.put(Constants.TEXT_SIZE, 4);
        callback.onSetFontSize(4);
        dismissWindow();
    }

    // Speed event handlers
    private void onSpeedSClicked(View view) {
        // Same order as the size handlers; level 1 is the slowest, shown as 0.5x in
        // PopSmallWindow.
        settings.put(Constants.PLAY_SPEED, 1);
        callback.onSetSpeechSpeed(1);
        dismissWindow();
    }

    private void onSpeedMClicked(View view) {
        settings.put(Constants.PLAY_SPEED, 2);
        callback.onSetSpeechSpeed(2);
        dismissWindow();
    }

    private void onSpeedLClicked(View view) {
        settings.put(Constants.PLAY_SPEED, 3);
        callback.onSetSpeechSpeed(3);
        dismissWindow();
    }

    private void onSpeedXlClicked(View view) {
        settings.put(Constants.PLAY_SPEED, 4);
        callback.onSetSpeechSpeed(4);
        dismissWindow();
    }

    private void onSpeedXxlClicked(View view) {
        settings.put(Constants.PLAY_SPEED, 5);
        callback.onSetSpeechSpeed(5);
        dismissWindow();
    }

    private void onSpeedXxxlClicked(View view) {
        settings.put(Constants.PLAY_SPEED, 6);
        callback.onSetSpeechSpeed(6);
        // Closing last fires the dismiss listener, which resets the static state for the next
        // request.
        dismissWindow();
    }
}
