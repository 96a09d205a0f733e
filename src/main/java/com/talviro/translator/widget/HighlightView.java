/*
 * Covers the view with a mask in bg_color and cuts a rounded hole around one rectangle given in
 * view coordinates. The hole breathes by growing and shrinking its margin. The four-int
 * constructor records the rectangle, and onSizeChanged builds the clip path, the full-view mask
 * bounds and the initial hole. While the pulse runs, each update rebuilds outerBounds with a
 * margin of up to 10 px and invalidates, and onDraw cuts that shape out of the mask.
 */
package com.talviro.translator.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.utils.DensityUtil;

import com.talviro.translator.R;

public class HighlightView extends AppCompatImageView {
    public Paint strokePaint;
    public Paint fillPaint;
    public int radius;
    public int cornerRadius;
    public RectF outerBounds;
    public RectF bounds;
    public RectF innerBounds;
    public ValueAnimator unusedAnimator;
    public ValueAnimator pulseAnimator;
    public int width;
    public int height;
    public Path clipPath;
    public PorterDuffXfermode xfermode;
    public AnimatorSet animatorSet;
    public int left;
    public int top;
    public int highlightWidth;
    public int highlightHeight;

    /**
     * Delegating first makes init run before the rectangle fields are set. Those fields are only
     * read in onSizeChanged and in the pulse updates, so they are in place before either runs.
     */
    public HighlightView(Context context, int left, int top, int width, int height) {
        this(context, null);
        this.left = left;
        this.top = top;
        highlightWidth = width;
        highlightHeight = height;
    }

    public HighlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void start() {
        startAnimations();
    }

    private void onPulseUpdate(ValueAnimator animation) {
        int pulseRadius = (Integer) animation.getAnimatedValue();
        // The margin is added on all four sides. For example, left 100, top 200, size 50x40 and
        // pulseRadius 10 give the bounds (90, 190, 160, 250).
        outerBounds = new RectF(left - pulseRadius, top - pulseRadius, left + highlightWidth + pulseRadius,
                top + highlightHeight + pulseRadius);
        invalidate();
    }

    public final void startAnimations() {
        if (pulseAnimator == null) {
            // 气泡动画
            pulseAnimator = ValueAnimator.ofInt(10, 0);
            pulseAnimator.setInterpolator(new LinearInterpolator());
            pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
            pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
            pulseAnimator.addUpdateListener(
                    animation -> onPulseUpdate(animation)
            );
        }
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            // Each one-way pass of the pulse lasts 500 ms, so one full shrink-and-grow cycle takes
            // 1 s.
            animatorSet.setDuration(500);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            animatorSet.playSequentially(pulseAnimator);
        }
        animatorSet.start();
    }

    public void stop() {
        if (null != animatorSet) {
            // Cancelling and dropping the set lets a later start build a new set around the same
            // pulse animator, which is kept.
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    public final void init() {
        // 创建填充的画笔
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(getResources().getColor(R.color.bg_color)); // 设置颜色
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(getResources().getColor(android.R.color.white)); // 设置颜色
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DensityUtil.INSTANCE.dpToPx(getContext(), 8)); // 设置圆圈的宽度


        cornerRadius = DensityUtil.INSTANCE.dpToPx(getContext(), 0 );
        // This value is the corner radius of the hole around the highlighted rectangle, not of the
        // mask.
        radius = DensityUtil.INSTANCE.dpToPx(getContext(), 30);
        // 初始化Path和PorterDuffXfermode
        clipPath = new Path();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);

    }

    @Override
    public void onDraw(Canvas canvas) {
        // 先绘制图片
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // An offscreen layer is used so that SRC_OUT composes against the hole shape only, not
        // against the image.
        int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), fillPaint, Canvas.ALL_SAVE_FLAG);
        strokePaint.setStyle(Paint.Style.FILL);
        // The hole shape is filled white, because the style is switched to FILL here instead of
        // the STROKE set in init.
        canvas.drawRoundRect(outerBounds, radius, radius, strokePaint);
        fillPaint.setXfermode(xfermode);
        // innerBounds covers the whole view, so with SRC_OUT the mask colour lands everywhere
        // except inside outerBounds. That area then shows the image.
        canvas.drawRoundRect(innerBounds, cornerRadius, cornerRadius, fillPaint);

        // 清除XferMode，防止影响后续绘制
        fillPaint.setXfermode(null);
        canvas.restoreToCount(layerId);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        bounds = new RectF(0, 0, width, height);
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CCW);
        innerBounds = new RectF(0, 0, width, height);
        // Until the pulse runs, the hole is exactly the given rectangle with no margin.
        outerBounds = new RectF(left, top, left + highlightWidth, top + highlightHeight);
    }
}
