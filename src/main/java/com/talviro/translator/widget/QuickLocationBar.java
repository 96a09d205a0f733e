/*
 * A vertical index strip of '#' and A to Z. onDraw lays the letters out in equal slots, and touch
 * handling maps the finger's y position to a slot. When the touched slot changes, the strip
 * notifies the registered listener, shows the letter in the hint TextView and redraws with that
 * letter highlighted. Lifting or cancelling the touch clears the highlight and hides the hint. The
 * listener and the hint view are both optional and are set from outside.
 */
package com.talviro.translator.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talviro.translator.R;

public class QuickLocationBar extends View {

    /* 字母表 */
    public String[] letters = {"#", "A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X", "Y", "Z"};
    /* 当前选中字母 */
    public int selectedIndex = -1;
    /* 画笔 */
    public Paint paint;
    /* 侧边栏列表点击接口 */
    public OnTouchLetterChangedListener listener;

    /* 显示选中字母的View */
    public TextView hintView;

    public QuickLocationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(); // 画笔类
    }

    public QuickLocationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(); // 画笔类
    }

    public QuickLocationBar(Context context) {
        super(context);
        paint = new Paint(); // 画笔类
    }

    // 绘制右侧字母表
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth(); // 宽度
        // Integer division leaves any remainder of the height blank at the bottom. For example,
        // height 540 gives 27 slots of 20 px each.
        int height = getHeight() / letters.length; // 每个字母的高度
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(getResources().getColor(R.color.letter_unselect));
            paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
            paint.setAntiAlias(true); // 设置抗锯齿
            // Text size scales with the strip's width, so a 64 px wide strip uses 30 px text.
            paint.setTextSize(width * 150f / 320f); // 设置文字大小
            if (i == selectedIndex) {
                paint.setColor(getResources().getColor(R.color.colorOrange)); // 设置颜色
                paint.setFakeBoldText(true); // 设置是否为粗体文字
            }
            float x = (width / 2) - (paint.measureText(letters[i]) / 2); // 计算x坐标
            // Each baseline sits at the bottom of slot i, at height * (i + 1).
            canvas.drawText(letters[i], x, height * i + height, paint); // 绘制文字
            // The reset clears every setting on each pass, so the highlight colour and fake bold
            // used for the selected letter never carry over to the next letter.
            paint.reset(); // 重置画笔
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY(); // 点击y坐标
        // y is mapped proportionally to a slot. For example, height 540 and y 100 give 100 / 540 *
        // 27 = 5, which is E. A y below the bottom edge gives 27 or more and is ignored below.
        final int item = (int) (y / getHeight() * letters.length); // 点击的字母位置
        switch (action) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                // Acting only when the slot changes keeps a drag within one letter from firing
                // repeated callbacks or redraws.
                if (selectedIndex != item) {
                    if (item >= 0 && item < letters.length) {
                        if (listener != null) {
                            listener.onLetterChanged(letters[item]);
                        }
                        // 选择的字母更改
                        if (hintView != null) {
                            hintView.setText(letters[item]);
                            hintView.setVisibility(View.VISIBLE);
                        }
                        selectedIndex = item;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedIndex = -1;
                this.setBackgroundColor(Color.TRANSPARENT);
                invalidate();
                if (hintView != null) {
                    hintView.setVisibility(View.GONE);
                }
                break;
        }
        // Everything is handled here without calling the superclass, so every touch is consumed.
        // onTouchEvent and any OnTouchListener set on this view are never reached.
        return true;
    }

    /**
     * 向外公开的方法
     *
     */
    public void setOnTouchLitterChangedListener(OnTouchLetterChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 接口
     */
    public interface OnTouchLetterChangedListener {
        public void onLetterChanged(String letter);
    }

    /**
     * 设置显示首字母的TextView
     */
    public void setTextDialog(TextView hintView) {
        this.hintView = hintView;
    }
}
