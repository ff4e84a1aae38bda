/*
 * Glide bitmap transformation that redraws the source at its own size with rounded corners. The
 * corner radius in pixels is part of its identity and of its cache key.
 */
package com.beldador.commonlib.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

/**
 * Glide 圆角变换，fillet 为圆角半径（dp）
 */
class GlideRoundTransform(context: Context, fillet: Int) : BitmapTransformation() {

    /**
     * The radius is converted to pixels once: fillet 8 on a density-3 screen gives 24.
     */
    private val radius = context.resources.displayMetrics.density * fillet

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The output matches the size of the source; outWidth and outHeight are not used.
        val result = pool.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val rectF = RectF(0f, 0f, toTransform.width.toFloat(), toTransform.height.toFloat())
        Canvas(result).drawRoundRect(rectF, radius, radius, paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Including the radius keeps results for different radii apart in the disk cache, just as
        // equals and hashCode do in memory.
        messageDigest.update((ID + radius).toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean = other is GlideRoundTransform && other.radius == radius

    override fun hashCode(): Int = ID.hashCode() + radius.hashCode()

    companion object {
        private const val ID = "com.beldador.commonlib.utils.GlideRoundTransform"
    }
}
