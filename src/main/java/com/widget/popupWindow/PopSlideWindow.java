/*
 * Shows a rename/delete popup above an anchor, with a fully transparent full-screen view added to
 * the activity's decor view to catch taps outside it. A rename or delete tap calls the listener
 * and then dismisses. Every dismissal, those included, runs the dismiss listener, which calls
 * onCancel and removes the mask. The popup and the showing flag are static and shared, so
 * initSlideWindow does nothing while a popup is open.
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

import com.utils.DensityUtil;

import androidx.core.widget.PopupWindowCompat;

import com.R;

public class PopSlideWindow extends LinearLayout {
    public static int offsetX;
    public static int offsetY;
    public final Activity activity;
    public View anchor;
    public OnPopBtnClickBack listener;
    public static PopupWindow popupWindow;
    /**
     * Cleared by dismiss before the window closes, so the dismiss listener's own call to dismiss
     * stops at the guard.
     */
    public static boolean showing;

    public PopSlideWindow(Activity context,View anchor,
                OnPopBtnClickBack listener) {
        super(context);
        this.activity = context;
        this.listener = listener;
        this.anchor = anchor;
    }

    public void dismiss() {
        if (popupWindow != null && showing) {
            showing = false;
            popupWindow.dismiss();
        }
    }


    public void initSlideWindow() {

        if (showing)
            return;
        showing = true;
        LayoutInflater inflater = LayoutInflater.from(activity);
        View window = inflater.inflate(R.layout.pop_slide, null, false);

        popupWindow = new PopupWindow(window, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.color.colorTranslate));
        // The popup does not close on outside touches itself; the mask view handles those taps
        // instead.
        popupWindow.setOutsideTouchable(false);
        View maskView = new View(activity);
        maskView.setBackgroundColor(Color.parseColor("#000000"));
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        rootView.addView(maskView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        // With alpha 0 the mask is invisible but still takes clicks, so the screen underneath
        // cannot be touched.
        maskView.setAlpha(0); // 全透明
        popupWindow.setOnDismissListener(() -> {
            onOutsideDismissed(maskView);
        });
        maskView.setOnClickListener( v -> {
            dismiss();
            // 移除遮罩层
            rootView.removeView(maskView);
        });

        // For example, anchor height 120 and a dp2px(60) result of 180 give -300, which puts the
        // popup's top 180 px above the anchor's top.
        PopupWindowCompat.showAsDropDown(popupWindow, anchor,0, -(anchor.getHeight() + DensityUtil.INSTANCE.dp2px(activity,60)), Gravity.TOP);

        // 查找window中的按钮控件，并设置点击事件监听器
        bindActions(window);


    }

    /**
     * PopupWindow calls this on every dismissal, so onCancel also follows onRename and onRemove.
     * Here, dismiss does nothing when the flag is already clear.
     */
    private void onOutsideDismissed(View maskView) {
        dismiss();
        listener.onCancel();
        // 移除遮罩层
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        rootView.removeView(maskView);
    }

    public final void bindActions(View window) {

        window.findViewById(R.id.cl_slide_rename).setOnClickListener(this::onRenameClick);
        window.findViewById(R.id.cl_slide_del).setOnClickListener(this::onDeleteClick);
    }



    /**
     * The listener runs before the popup closes; closing then triggers onCancel through the
     * dismiss listener.
     */
    private void onRenameClick(View view) {
        listener.onRename();
        dismiss();
    }

    private void onDeleteClick(View view) {
        listener.onRemove();
        dismiss();

    }




    public interface OnPopBtnClickBack {
        void onCancel();
        void onRename();
        void onRemove();
    }


}
