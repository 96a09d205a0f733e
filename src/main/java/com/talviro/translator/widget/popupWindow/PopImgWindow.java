/*
 * Shows the pop_img layout as a wrap-content popup hanging from a stored anchor, shifted sideways
 * around the anchor's centre, with no actions wired. The popup and showing flag are static, so
 * only one can be open. show is ignored while one is open, and dismiss, which the dismiss listener
 * also runs, resets the flag.
 */
package com.talviro.translator.widget.popupWindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.utils.DensityUtil;

import com.talviro.translator.R;

import androidx.core.widget.PopupWindowCompat;

public class PopImgWindow extends LinearLayout {
    public final Activity activity;
    public View anchor;
    public static PopupWindow popupWindow;
    public static boolean showing;


    public PopImgWindow(Activity context,View anchor) {
        super(context);
        this.activity = context;
        this.anchor = anchor;
    }

    /**
     * Clears the flag before dismissing, so the dismiss listener's call back into here stops at
     * the guard.
     */
    public void dismiss() {
        if (popupWindow != null && showing) {
            showing = false;
            popupWindow.dismiss();
        }
    }
    public void show() {

        if (showing)
            return;
        showing = true;
        LayoutInflater inflater = LayoutInflater.from(activity);
        View window = inflater.inflate(R.layout.pop_img, null, false);

        popupWindow = new PopupWindow(window, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.color.colorTranslate));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(this::onDismissed);

        // The x offset is half the anchor width minus dp2px(80). For example, a 400 px anchor and
        // a dp2px result of 240 give -40, moving the popup 40 px left of the anchor's start edge.
        PopupWindowCompat.showAsDropDown(popupWindow, anchor, anchor.getWidth()/2 - DensityUtil.INSTANCE.dp2px(activity,80), 0, Gravity.START);
    }

    /**
     * Keeps the shared flag in step when the window closes from an outside touch.
     */
    private void onDismissed() {
        dismiss();
    }


}
