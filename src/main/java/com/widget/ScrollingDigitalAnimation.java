/*
 * Each setNumberString call starts its own 800 ms animator that writes every intermediate integer
 * as the label text.
 */
package com.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A number label that counts up or down from one value to another.
 */
public class ScrollingDigitalAnimation extends AppCompatTextView {

    public ScrollingDigitalAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumberString(String from, String to) {
        // Both strings must be plain integers; "1.5" or "1,000" makes parseInt throw. From "0" to
        // "100" counts upward, and a larger from value counts down.
        ValueAnimator animator = ValueAnimator.ofInt(Integer.parseInt(from), Integer.parseInt(to));
        animator.setDuration(800);
        animator.addUpdateListener(animation -> setText(String.valueOf(animation.getAnimatedValue())));
        animator.start();
    }
}
