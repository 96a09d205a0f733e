/*
 * Lets a view be pulled downward by a drag that starts within 130 px of its top, and reports a
 * dismiss when the view is released far enough down. A press records its Y. Each move scrolls the
 * view by the finger's travel, clamped between 0 and minus the view height, unless the optional
 * listener's onMove vetoes it. On release, a scroll beyond one fifth of the height calls
 * onDismiss, and the view then snaps back to 0 in every case.
 */
package com.widget;

import android.view.MotionEvent;
import android.view.View;

public class FloatingOnTouchListener implements View.OnTouchListener {
    public float lastY; // 记录上次处理时的Y坐标
    public int activePointerId;
    public float downY; // 记录按下时的位置
    public OnDragDismissListener dismissListener;
    public final int dismissThreshold = 130; // 按下位置须在此高度之内才响应拖动
    public int touchSlop;
    public int scrollState;
    public float deltaY = 0f;
    public int pointerCount;

    public FloatingOnTouchListener() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // 获取视图的高度
        int viewHeight = view.getHeight();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // 第一个手指按下视图
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY(); // 记录按下的Y坐标
                downY = event.getY();
                break;

            // 手指在视图上滑动
            case MotionEvent.ACTION_MOVE:
                // When onMove returns true, the drag is skipped for this move. The view is not
                // scrolled and lastY keeps its old value. Without a listener the drag goes on.
                if (dismissListener != null && dismissListener.onMove()) {
                    break;
                }

                // 计算滑动的垂直距离
                deltaY = event.getY() - lastY;

                if (downY <= dismissThreshold) {//仅在顶部区域按下时生效
                    int currentY = view.getScrollY();
                    // E.g. scrollY -20 and a finger 30 px lower than lastY give -50; a result
                    // above 0 becomes 0 and one below -viewHeight becomes -viewHeight.
                    int targetY = currentY - (int) (deltaY);
                    if (targetY > 0) {
                        targetY = 0;
                    }
                    if (targetY < -viewHeight) {
                        targetY = -viewHeight;
                    }
                    view.scrollTo(0, targetY);
                    lastY = event.getY(); // 更新记录的Y坐标
                }

                break;
            case MotionEvent.ACTION_UP:
                if (downY <= dismissThreshold) {//仅在顶部区域按下时生效
                    // 松手后，检查是否触发关闭
                    if (view.getScrollY() < -view.getHeight() / 5) {
                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }
                }
                view.scrollTo(0, 0);

                break;

        }

        return false; // 返回 false，事件会继续被其他监听器处理
    }

    public interface OnDragDismissListener {

        boolean onMove();

        void onDismiss();
    }

    // 设置监听器
    public void setOnDragDismissListener(OnDragDismissListener listener) {
        this.dismissListener = listener;
    }
}
