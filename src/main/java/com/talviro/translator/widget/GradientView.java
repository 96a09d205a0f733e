/*
 * Fills the whole view with a vertical gradient from transparent at the top to opaque black at the
 * bottom. onDraw applies whatever shader is in the field. onSizeChanged replaces that shader, so
 * after layout it spans exactly the view's height.
 */
package com.talviro.translator.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class GradientView extends View {

    public Paint paint;
    public LinearGradient gradient;

    public GradientView(Context context) {
        super(context);
        initPaint();
    }

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public GradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A placeholder span of 100 pixels is used until onSizeChanged supplies the real height.
        // CLAMP keeps every row below the span black.
        gradient = new LinearGradient(0, 0, 0, 100, 0, Color.BLACK, Shader.TileMode.CLAMP);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setShader(gradient);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Replacing the field is enough, because onDraw sets the shader again on each draw. For
        // example, at height 300 the bottom row is black and y = 150 is half-transparent black.
        gradient = new LinearGradient(0, 0, 0, height, 0, Color.BLACK, Shader.TileMode.CLAMP);
    }
}
