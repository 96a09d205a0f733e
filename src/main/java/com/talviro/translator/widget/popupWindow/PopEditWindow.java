/*
 * Shows a full-width text-entry popup at the bottom of an activity, dims the screen behind it with
 * an overlay view added to the window's decor view, and reports the outcome through EditCallback.
 * showEditPopup builds the popup and the overlay. setupEditContent then wires the cancel and
 * confirm buttons and asks for the keyboard after a short delay. ScrollTouchListener lets a
 * downward drag close the popup. The popup, its offsets and the showing flag are static, so every
 * instance shares one popup, and a second show is ignored until the first is dismissed.
 */
package com.talviro.translator.widget.popupWindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.talviro.translator.R;

import java.util.Timer;
import java.util.TimerTask;

public class PopEditWindow extends LinearLayout {
    public final Activity activity;
    public EditCallback callback;
    public View overlay;
    public static PopupWindow editPopup;
    /**
     * Passed to showAtLocation with BOTTOM | LEFT gravity, so they are distances from the
     * bottom-left corner of the window.
     */
    public static int offsetX;
    public static int offsetY;
    /**
     * Set before the popup is shown and cleared before dismiss(). When dismiss() calls back into
     * dismissEditPopup through the dismiss listener, that second call finds it false, so onCancel
     * fires once per close.
     */
    public static boolean showing;

    public PopEditWindow(Activity context, EditCallback callback) {
        super(context);
        activity = context;
        this.callback = callback;
    }

    public interface EditCallback {
        void onCancel();

        void onConfirm(String text, PopupWindow popup);
    }

    /**
     * When the popup is showing, this closes it and calls onCancel, on the confirm path as well;
     * otherwise it does nothing.
     */
    public void dismissEditPopup() {
        if (editPopup != null && showing) {
            showing = false;
            editPopup.dismiss();
            callback.onCancel();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void showEditPopup() {
        // A call made while a popup is already showing is ignored.
        if (!showing) {
            showing = true;
            View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_edit, null, false);
            editPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            editPopup.setTouchable(true);
            // Focus lets the EditText take keyboard input, and ADJUST_RESIZE lets the window
            // resize above the soft keyboard.
            editPopup.setFocusable(true);
            editPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // The interceptor sees each touch on the popup before its child views do, which is
            // what makes drag-to-close work anywhere on it.
            editPopup.setTouchInterceptor(new ScrollTouchListener());
            editPopup.setBackgroundDrawable(activity.getResources().getDrawable(R.color.colorTranslate));
            editPopup.setAnimationStyle(R.style.popupEditWindow);
            //初始化蒙版
            overlay = new View(activity);
            overlay.setBackgroundColor(Color.parseColor("#80000000"));
            ViewGroup windowRoot = (ViewGroup) activity.getWindow().getDecorView();
            windowRoot.addView(overlay, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            overlay.setAlpha(0.5f);
            // Runs on every close, including one the system starts, so the overlay is removed and
            // onCancel still fires when the window closes without going through dismissEditPopup
            // first.
            editPopup.setOnDismissListener(() -> {
                dismissEditPopup();
                windowRoot.removeView(overlay);
            });

            overlay.setOnClickListener(v -> {
                //当用户点击空白区域时，关闭 PopupWindow
                dismissEditPopup();
                windowRoot.removeView(overlay);
            });
            editPopup.showAtLocation(contentView, Gravity.BOTTOM | Gravity.LEFT, offsetX, offsetY);
            setupEditContent(contentView);
        }
    }

    private void setupEditContent(View contentView) {
        EditText editText = contentView.findViewById(R.id.et_content);
        editText.setImeOptions(131072);
        editText.requestFocus();
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismissEditPopup();
            ViewGroup windowRoot = (ViewGroup) activity.getWindow().getDecorView();
            windowRoot.removeView(overlay);
        });
        contentView.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            // onConfirm gets the text first, then dismissEditPopup closes the window and also
            // calls onCancel; the overlay is removed by the dismiss listener that dismiss()
            // triggers.
            callback.onConfirm(editText.getText().toString(), editPopup);
            dismissEditPopup();
        });

        // The keyboard is requested 300 ms later on the Timer's own thread, after the popup has
        // started to show. Cancelling inside run ends that thread after its single task.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
                timer.cancel();
            }
        }, 300);
    }

    public class ScrollTouchListener implements OnTouchListener {
        public float lastY;
        public float deltaY = 0; // 跟踪距离的变化


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // ACTION_MASK strips the pointer-index bits, so events from extra pointers still match
            // the base action constants.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    lastY = event.getY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    float currentY = event.getY();
                    // A finger moving down gives a positive deltaY. Scrolling by its negative
                    // makes scrollY negative, which shifts the content down with the finger. lastY
                    // only advances on downward moves, so upward motion leaves the view in place.
                    deltaY = currentY - lastY; // 计算距离的变化

                    // 只处理下滑
                    if (deltaY > 0) {
                        // 下滑时跟随手指移动
                        v.scrollBy(0, -(int) (deltaY));
                        lastY = event.getY();
                    }
                    // Clamps any positive scroll back to 0, so the content can only be pulled
                    // down.
                    if (v.getScrollY() > 0) {
                        v.scrollTo(0, 0); // 不允许向上滚动
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    // The unary minus applies before the integer division. For a height of 500 the
                    // threshold is -500/5 = -100, so releasing at scrollY -150 after a downward
                    // last move dismisses the popup, while releasing at -80 only snaps it back.
                    if (v.getScrollY() < -v.getHeight() / 5 && deltaY > 0) {
                        // 下滑超过高度的五分之一时关闭弹窗
                        dismissEditPopup();
                    }
                    // 恢复初始位置
                    v.scrollTo(0, 0);
                    break;
            }
            // Returning false leaves every event to the popup's normal handling, so taps still
            // reach the buttons and the text field.
            return false;
        }
    }
}
