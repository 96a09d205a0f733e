/*
 * A Glide bitmap transformation. The image is centre-cropped to the target size, then painted
 * through a BitmapShader into a rounded rectangle on a pooled bitmap. A stroke is then drawn along
 * the same rounded outline. Both dp sizes are turned into pixels once, with the context given at
 * construction.
 */
package com.framework.glide.transformation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.utils.DensityUtil
import java.security.MessageDigest

/**
 * Center-crops the image, rounds its corners by corners dp and draws a border of borderWidth dp
 * in borderColor ("#AARRGGBB") along the rounded edge.
 */
class RoundedCornersTransform(
    context: Context,
    private val corners: Int,
    private val borderColor: String,
    private val borderWidth: Int
) : BitmapTransformation() {
    /**
     * DensityUtil.dp2px gives these pixel values, fixed for the display metrics of the
     * construction context.
     */
    private val radius = DensityUtil.dp2px(context, corners.toFloat()).toFloat()
    private val stroke = DensityUtil.dp2px(context, borderWidth.toFloat()).toFloat()

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        val result = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val rect = RectF(0f, 0f, source.width.toFloat(), source.height.toFloat())
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        canvas.drawRoundRect(rect, radius, radius, paint)
        val border = Paint(Paint.ANTI_ALIAS_FLAG)
        border.style = Paint.Style.STROKE
        border.strokeWidth = stroke
        // Color.parseColor throws IllegalArgumentException for a string it can't read, which fails
        // the whole load.
        border.color = Color.parseColor(borderColor)
        // A stroke is centred on its path, so the rectangle shrinks by half the stroke. Example:
        // with a 4px stroke each edge moves in 2px, and the line's outer edge lands on the
        // bitmap's edge instead of being cut off.
        rect.inset(stroke / 2, stroke / 2)
        canvas.drawRoundRect(rect, radius, radius, border)
        return result
    }

    /**
     * Glide caches by transformation, so equals, hashCode and the disk cache key all use the same
     * three constructor values; any new parameter must join all three.
     */
    override fun equals(other: Any?): Boolean = other is RoundedCornersTransform &&
            other.corners == corners && other.borderColor == borderColor && other.borderWidth == borderWidth

    override fun hashCode(): Int = "$ID$corners$borderColor$borderWidth".hashCode()

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("$ID$corners$borderColor$borderWidth".toByteArray(CHARSET))
    }

    companion object {
        private const val ID = "com.framework.glide.transformation.RoundedCornersTransform"
    }
}
