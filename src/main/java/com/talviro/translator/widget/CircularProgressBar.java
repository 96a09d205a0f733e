/*
 * Draws a ring-shaped progress indicator: a faint full circle as the track, with a white arc over
 * it. The arc starts at the top, runs clockwise, and its length is proportional to progress out of
 * maxProgress. setProgress stores the value and requests a redraw, and onDraw recomputes centre,
 * radius and sweep from the current size on every pass.
 */
package com.talviro.translator.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.utils.DensityUtil;

public class CircularProgressBar extends View {

    public Paint outlinePaint;
    public Paint progressPaint;
    public RectF arcBounds;
    /**
     * Field initializers run after the super constructor, so getContext() is already usable here.
     * They also run before initPaints, which reads this width for both paints.
     */
    public float strokeWidth = DensityUtil.INSTANCE.dpToPx(getContext(), 4);
    public float progress = 0;
    public int maxProgress = 100;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public final void initPaints() {
        // 初始化轮廓画笔
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setColor(Color.parseColor("#70FFFFFF"));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(strokeWidth);

        // 初始化进度画笔
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(Color.parseColor("#FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        arcBounds = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制轮廓
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Subtracting half the stroke keeps the whole stroke inside the view. For example, a
        // 200x100 view with a 12 px stroke gives centre (100, 50) and radius 44.
        float radius = Math.min(cx, cy) - strokeWidth / 2;
        canvas.drawCircle(cx, cy, radius, outlinePaint);

        // 绘制进度
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Progress is not clamped. With maxProgress 100, progress 25 sweeps 90 degrees, while 150
        // would sweep 540 and so draw a full circle.
        float sweepAngle = progress * 360f / maxProgress;
        // -90 degrees is twelve o'clock, and a positive sweep runs clockwise in screen
        // coordinates.
        canvas.drawArc(arcBounds, -90, sweepAngle, false, progressPaint);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate(); // 重新绘制视图
    }

}
