/*
 * Shows a record action menu (copy, expand, star, service, delete) as a popup next to an anchor
 * view, and passes each tap to a RecordListener before closing. show places the popup below the
 * anchor when enough space remains under it and above it otherwise. bindActions then hides one of
 * two spacer views according to direction and wires the buttons. The popup and the showing flag
 * are static, so one popup is shared by all instances, and show does nothing while it is open.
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

public class PopRecordWindow extends LinearLayout {
    public final Activity activity;
    public RecordListener listener;
    public static PopupWindow popupWindow;
    /**
     * Cleared before dismiss is called, so the dismiss listener's call back into dismissPopup
     * finds it false and stops.
     */
    public static boolean showing;
    /**
     * 0 hides the left spacer and shows the right one, 1 the reverse; other values keep the
     * layout's own visibility.
     */
    public int direction;
    public static int leftEmptyVisibility;
    public static int rightEmptyVisibility;


    public PopRecordWindow(Activity context,int direction,
                       RecordListener listener) {
        super(context);
        this.activity = context;
        this.direction = direction;
        this.listener = listener;
    }

    public static void dismissPopup() {
        // Harmless before any show or when called twice, because of the null and flag checks.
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
        View window = inflater.inflate(R.layout.pop_record, null, false);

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
        // For example, screen height 2000, anchor top at 1000 and anchor height 200 leave 800,
        // which is at least 500, so the popup drops below the anchor.
        int distanceToBottom = screenHeight - (location[1] + parent.getHeight());
        // Below: the popup's top sits dp2px(4) under the anchor. Above: the negative offset lifts
        // its top to dp2px(60) above the anchor's top.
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
     * Runs on every dismissal, including outside touches, so the shared flag always resets.
     */
    public static void onPopupDismissed() {
        dismissPopup();
    }

    public final void bindActions(View window) {

        // The two spacers are looked up in the inflated pop_record view.
        View view_left_empty = window.findViewById(R.id.view_left_empty);
        View view_right_empty = window.findViewById(R.id.view_right_empty);

        if(direction == 0){
            view_left_empty.setVisibility(View.GONE);
            view_right_empty.setVisibility(View.VISIBLE);
        }
        if(direction == 1){
            view_left_empty.setVisibility(View.VISIBLE);
            view_right_empty.setVisibility(View.GONE);
        }


        window.findViewById(R.id.cl_copy).setOnClickListener(this::onCopyClick);
        window.findViewById(R.id.cl_expand).setOnClickListener(this::onExpandClick);
        window.findViewById(R.id.cl_star).setOnClickListener(this::onStarClick);
        window.findViewById(R.id.cl_service).setOnClickListener(this::onServiceClick);
        window.findViewById(R.id.cl_del).setOnClickListener(this::onDeleteClick);
    }

    /**
     * Every action tells the listener first and then closes the popup.
     */
    private void onCopyClick(View view) {
        listener.onCopy();
        dismissPopup();
    }
    private void onExpandClick(View view) {
        listener.onExpand();
        dismissPopup();
    }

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
     * The callbacks carry no arguments, so the caller must track which record the popup was opened
     * for.
     */
    public interface RecordListener {
        void onCopy();
        void onExpand();
        void onService();
        void onStar();
        void onDelete();

    }


}
