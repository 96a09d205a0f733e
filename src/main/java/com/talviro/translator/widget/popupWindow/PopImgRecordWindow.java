/*
 * Shows a menu popup of star, service and delete actions next to an anchor view, and passes each
 * tap on to an ImgRecordListener. show inflates the layout and places the popup below or above the
 * anchor, depending on the space left under it, then wires the buttons. Each button calls the
 * listener first and then dismissPopup. The popup and the showing flag are static, so all
 * instances share one popup, and calling show while it is open does nothing.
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

import com.utils.ScreenUtil;

import androidx.core.widget.PopupWindowCompat;

public class PopImgRecordWindow extends LinearLayout {
    public final Activity activity;
    public PopImgRecordWindow.ImgRecordListener listener;
    /**
     * Static, so the static dismissPopup can close whichever instance opened it; each successful
     * show replaces it.
     */
    public static PopupWindow popupWindow;
    /**
     * Set before the popup is built and cleared before dismiss is called, so when the dismiss
     * listener calls back into dismissPopup it finds false and stops.
     */
    public static boolean showing;



    public PopImgRecordWindow(Activity context,
                       PopImgRecordWindow.ImgRecordListener listener) {
        super(context);
        this.activity = context;
        this.listener = listener;
    }

    public static void dismissPopup() {
        // The null check covers a call made before any show; the flag check makes repeated calls
        // harmless.
        if (popupWindow != null && showing) {
            showing = false;
            popupWindow.dismiss();
        }
    }
    public void show(View parent) {

        if (showing)
            return;
        showing = true;
        LayoutInflater inflater = LayoutInflater.from(activity);
        View window = inflater.inflate(R.layout.pop_img_record, null, false);

        popupWindow = new PopupWindow(window, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.color.colorTranslate));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> onPopupDismissed());

        // 获取屏幕高度
        int screenHeight = ScreenUtil.getScreenHeight();
        // 获取控件底部距离屏幕底部的距离
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // Space from the anchor's bottom edge to the screen bottom. For example, screen height
        // 2000, anchor top at 1400 and anchor height 150 give 450, which is under 500, so the
        // popup goes above.
        int distanceToBottom = screenHeight - (location[1] + parent.getHeight());
        // Below: the popup's top sits dp2px(4) under the anchor. Above: the negative offset lifts
        // the popup's top to dp2px(60) above the anchor's top edge.
        if (distanceToBottom >= 500) {
            // 如果距离底部足够，显示在下方
            PopupWindowCompat.showAsDropDown(popupWindow, parent, 0, DensityUtil.INSTANCE.dp2px(activity,4), Gravity.BOTTOM);
        } else {
            // 如果距离底部不够，显示在上方
            PopupWindowCompat.showAsDropDown(popupWindow, parent, 0, -(parent.getHeight() + DensityUtil.INSTANCE.dp2px(activity,60)), Gravity.TOP);
        }

        // 查找window中的按钮控件，并设置点击事件监听器
        bindActions(window);


    }

    /**
     * PopupWindow runs this on every dismissal, including outside touches, so the shared flag is
     * reset even when the window closed itself.
     */
    public static void onPopupDismissed() {
        dismissPopup();
    }

    /**
     * Runs after the popup is shown; the three ids are looked up in the inflated pop_img_record
     * view.
     */
    public final void bindActions(View window) {
        window.findViewById(R.id.cl_star).setOnClickListener(this::onStarClick);
        window.findViewById(R.id.cl_service).setOnClickListener(this::onServiceClick);
        window.findViewById(R.id.cl_del).setOnClickListener(this::onDeleteClick);
    }


    /**
     * The listener is told first, then the popup closes.
     */
    private void onStarClick(View view) {
        listener.onStar();
        dismissPopup();
    }

    private void onServiceClick(View view) {
        listener.onService();
        dismissPopup();
    }

    private void onDeleteClick(View view) {
        listener.onDelete();
        dismissPopup();
    }


    /**
     * The callbacks carry no arguments, so the caller must track which item the popup was opened
     * for.
     */
    public interface ImgRecordListener {
        void onService();
        void onStar();
        void onDelete();

    }


}
