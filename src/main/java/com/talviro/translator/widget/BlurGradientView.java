/*
 * Fills the whole view with a vertical gradient, from transparent at the top to opaque white at
 * the bottom, softened by a blur mask. The paint and blur filter are made once in the
 * constructors. The gradient shader is rebuilt on every draw, so it always spans the current
 * height.
 */
package com.talviro.translator.widget;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class BlurGradientView extends View {
    public Paint paint;
    public BlurMaskFilter blurMaskFilter;

    public BlurGradientView(Context context) {
        super(context);
        initPaint();
    }

    public BlurGradientView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint(); // 实例化画笔
        // A blur radius of 10 pixels with NORMAL style blurs both inside and outside the edges of
        // whatever this paint draws.
        blurMaskFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL); // 创建模糊效果
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setMaskFilter(blurMaskFilter); // 设置模糊
        // 创建Shader
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, getHeight(), new int[]{0,
                Color.parseColor("#E6FFFFFF"), Color.WHITE}, new float[]{0, .3f, 1f}, Shader.TileMode.CLAMP);
        // The stops are at 0, 0.3 and 1 of the height: transparent to translucent white over the
        // top 30%, then to solid white. For example, at height 200 the middle stop falls at y =
        // 60.
        paint.setShader(linearGradient); // 设置渐变
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
