/*
 * Shows an image inside rounded corners under a coloured mask, then animates holes in that mask.
 * First a white ring and a wedge sweep once around the centre; then a disc whose radius pulses
 * keeps repeating. start builds the animators lazily and chains them in one set. Their update
 * listeners write sweepAngle and pulseRadius and invalidate, and onDraw turns those fields into
 * shapes cut out of the mask. onSizeChanged must run before the first draw, since it builds the
 * clip path and the rectangles onDraw uses. stop cancels the set until start is called again.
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

public class HighlightProgressImageView extends AppCompatImageView {
    public Paint strokePaint;
    public Paint fillPaint;
    public int radius;
    /**
     * Field initializers run before the constructor body, so radius is still 0 here. The pulse
     * disc therefore starts with radius 0 until the pulse animation writes a new value.
     */
    public float pulseRadius = radius;
    public int cornerRadius;
    public RectF sweepBounds;
    public RectF bounds;
    public RectF innerBounds;
    public int sweepAngle;
    public ValueAnimator sweepAnimator;
    public ValueAnimator pulseAnimator;
    public boolean running = true;
    public int width;
    public int height;
    public Path clipPath;
    public PorterDuffXfermode xfermode;
    public AnimatorSet animatorSet;

    public HighlightProgressImageView(Context context) {
        this(context, null);
    }

    public HighlightProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void start() {
        startAnimations();
    }

    public final void startAnimations() {
        // 扇形旋转动画
        if (sweepAnimator == null) {
            // Whole degrees from 0 to 360 are fed into sweepAngle, which sets the size of the
            // wedge drawn in onDraw.
            sweepAnimator = ValueAnimator.ofInt(0, 360);
            sweepAnimator.setInterpolator(new LinearInterpolator());
            sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    sweepAngle = (Integer) animation.getAnimatedValue();
                    invalidate();
                }
            });
            sweepAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    running = false;
                }
            });
        }
        if (pulseAnimator == null) {
            // 气泡动画
            pulseAnimator = ValueAnimator.ofFloat(radius, 1000, 0, 1000);
            pulseAnimator.setInterpolator(new LinearInterpolator());
            pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
            pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    pulseRadius = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            // A duration on an AnimatorSet is applied to each child, so the sweep lasts 2 s and
            // each pulse cycle also lasts 2 s.
            animatorSet.setDuration(2000);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            // Because the pulse repeats forever, the set never ends by itself, and the pulse keeps
            // running until stop is called.
            animatorSet.playSequentially(sweepAnimator, pulseAnimator);
        }
        animatorSet.start();
    }

    public void stop() {
        if (null != animatorSet) {
            // Dropping the set makes the next start build a new one around the same two animators,
            // which are kept.
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    public final void init() {
        // 创建填充的画笔
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(getResources().getColor(R.color.text_primary)); // 设置颜色
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(getResources().getColor(android.R.color.white)); // 设置颜色
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DensityUtil.INSTANCE.dpToPx(getContext(),8)); // 设置圆圈的宽度

        radius = DensityUtil.INSTANCE.dpToPx(getContext(),40);
        cornerRadius = DensityUtil.INSTANCE.dpToPx(getContext(),10);
        // 初始化Path和PorterDuffXfermode
        clipPath = new Path();
        // SRC_OUT keeps the drawn source only where the layer is still transparent, which is what
        // turns the white shapes drawn before it into holes.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);

    }

    @Override
    public void onDraw(Canvas canvas) {
        // 先绘制图片
        canvas.clipPath(clipPath);
        // The image is drawn after the clip is set, so it and every shape below stay inside the
        // rounded rectangle built in onSizeChanged.
        super.onDraw(canvas);
        // Shapes go into an offscreen layer so that SRC_OUT composes against them alone, not
        // against the image already drawn.
        int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), fillPaint, Canvas.ALL_SAVE_FLAG);
        canvas.translate(width / 2f, height / 2f); // 平移画布到中心
        // The style is reset here because the previous draw left this shared paint set to FILL.
        strokePaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(0, 0, radius, strokePaint);
        strokePaint.setStyle(Paint.Style.FILL);
        // The wedge uses sweepBounds, a square of side 2 * radius around the centre. For example,
        // sweepAngle 90 clears the quarter from twelve to three o'clock.
        canvas.drawArc(sweepBounds, -90, sweepAngle, true, strokePaint);
        strokePaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(0, 0, pulseRadius, strokePaint);
        fillPaint.setXfermode(xfermode);
        // Covering the whole view in the text_primary colour with SRC_OUT puts that colour
        // everywhere except where the ring, wedge and disc were drawn, so those areas show the
        // image.
        canvas.drawRoundRect(innerBounds, cornerRadius, cornerRadius, fillPaint);
        // 清除XferMode，防止影响后续绘制
        fillPaint.setXfermode(null);
        // Restoring composites the layer over the image and also undoes the translation to the
        // centre.
        canvas.restoreToCount(layerId);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        bounds = new RectF(0, 0, width, height);
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CCW);
        sweepBounds = new RectF(-radius, -radius, radius, radius);
        // This rectangle is centred on the origin because onDraw translates the canvas to the
        // view's centre before drawing it.
        innerBounds = new RectF(-width / 2, -height / 2, width / 2f, height / 2f);
    }

}
