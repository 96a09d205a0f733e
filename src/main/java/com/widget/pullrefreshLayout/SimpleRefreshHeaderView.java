/*
 * Header shown behind the pulled content: a top-aligned linear layout, 38dp tall, that inflates
 * its content from a layout resource and starts an animation on its image as soon as it is built.
 */
package com.widget.pullrefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.R;

/**
 * 下拉刷新头部布局
 *
 */
public class SimpleRefreshHeaderView extends LinearLayout {
    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }

    public SimpleRefreshHeaderView(Context context) {
        this(context, null);
    }

    public SimpleRefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        // Full width and 38dp tall, which is 76 px at density 2.0.
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(38)));
        this.setGravity(Gravity.TOP);// 顶部对齐

        View v =
                LayoutInflater.from(getContext()).inflate(R.layout.view_index_header_refresh,
                        this, false);
        Animation animation =
                AnimationUtils.loadAnimation(getContext(), R.anim.loading_anim);
        // A linear interpolator makes the image animate at constant speed, and startAnimation
        // starts it during construction.
        ImageView iv_heard = (ImageView) v.findViewById(R.id.iv_heard);
        animation.setInterpolator(new LinearInterpolator());
        iv_heard.setAnimation(animation);
        iv_heard.clearAnimation();
        iv_heard.startAnimation(animation);
        // The view was inflated with attachToRoot false, so it is added here explicitly.
        addView(v);
    }
}
