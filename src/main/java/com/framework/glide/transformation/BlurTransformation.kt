/*
 * Shrinks a bitmap by the sampling factor onto a pooled ARGB_8888 bitmap, then blurs it with
 * RenderScript, switching to a software stack blur if RenderScript throws. Equality, hash code and
 * the disk cache key all come from radius and sampling, so Glide treats two instances with the
 * same pair as the same transformation and can reuse cached results.
 */
package com.framework.glide.transformation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.renderscript.RSRuntimeException
import bitmaptransform.BaseBitmapTransformation
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import java.security.MessageDigest
import rsblur.RenderScriptBlur
import stackblur.StackBlur

class BlurTransformation @JvmOverloads constructor(
    @JvmField val radius: Int = DEFAULT_RADIUS, @JvmField val sampling:
    Int = DEFAULT_SAMPLING
) : BaseBitmapTransformation() {
    override fun equals(other: Any?): Boolean {
        if (other is BlurTransformation) {
            return other.radius == radius && other.sampling == sampling

        }
        return false
    }

    override fun hashCode(): Int {
        return (-393129377 + radius * 1000 + sampling * 10)
    }

    override fun toString(): String {
        return "BlurTransformation(radius=$radius, sampling=$sampling)"
    }

    public override fun transform(
        context: Context, pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int
    ): Bitmap {
        val width: Int = toTransform.getWidth()
        val height: Int = toTransform.getHeight()
        // Integer division, so sampling must be at least 1: a 1000x600 source with sampling 4
        // gives a 250x150 target, and any remainder pixels are dropped.
        val scaledWidth = width / sampling
        val scaledHeight = height / sampling

        var bitmap: Bitmap = pool[scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888]
        setCanvasBitmapDensity(toTransform, bitmap)
        val canvas = Canvas(bitmap)
        // Scaling the canvas by 1/sampling lets the full-size source, drawn at the origin, fill
        // the smaller bitmap exactly; the filter flag smooths the downscale.
        canvas.scale(1 / sampling.toFloat(), 1 / sampling.toFloat())
        val paint = Paint()
        paint.setFlags(Paint.FILTER_BITMAP_FLAG)
        canvas.drawBitmap(toTransform, 0.0f, 0.0f, paint)
        try {
            bitmap = RenderScriptBlur.blur(context, bitmap, radius)
        } catch (e: RSRuntimeException) {
            // Fall back to a software blur when RenderScript is unavailable
            bitmap = StackBlur.blur(bitmap, radius, true)!!
        }

        return bitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key joins ID, radius and sampling, e.g. radius 25 and sampling 1 append "251", so
        // cached output changes whenever either parameter does.
        val s = (ID + radius + sampling)
        val s2: ByteArray = s.toByteArray(Key.CHARSET)
        messageDigest.update(s2)
    }

    companion object {
        const val VERSION = 1
        const val ID: String = "com.base.glide.transformation.BlurTransformation.1"
        const val DEFAULT_RADIUS: Int = 25
        const val DEFAULT_SAMPLING: Int = 1
    }
}
