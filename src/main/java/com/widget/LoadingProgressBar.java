/*
 * Draws a grey rounded track and, over it, a colored rounded fill whose width follows progress as
 * a percentage. Both setters redraw through invalidate.
 */
package com.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rounded horizontal bar from 0 to 100. The loading color picks its fill: 0 the extraction
 * stage, 1 the translation stage.
 */
public class LoadingProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress = 0f;

    public LoadingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#E4E7EC"));
        setLoadingColor(0);
    }

    public void setLoadingColor(int type) {
        // Only 0 picks the first color; every other type gets the second.
        fillPaint.setColor(Color.parseColor(type == 0 ? "#FF7A00" : "#2E90FA"));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Clamped to 0..100: 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the height gives both bars round ends.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // Fill width is width × progress / 100: a 400px view at 25 fills 100px.
        rect.set(0, 0, getWidth() * progress / 100f, getHeight());
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
    }
}
