/*
 * Glide bitmap transformation that crops the centred square of the source and paints it as a
 * circle. Every instance counts as the same transformation for cache lookups.
 */
package com.beldador.commonlib.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

/**
 * Glide 圆形变换：取图片中间的正方形，裁成圆
 */
class GlideCircleTransform(context: Context) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The output side is the shorter side of the source; outWidth and outHeight do not affect
        // it.
        val size = Math.min(toTransform.width, toTransform.height)
        val x = (toTransform.width - size) / 2
        val y = (toTransform.height - size) / 2
        val result = pool.get(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val matrix = Matrix()
        // For a 300x200 source, size is 200, x is 50 and y is 0. Shifting the shader by -50 makes
        // it sample columns 50 to 249.
        matrix.setTranslate(-x.toFloat(), -y.toFloat())
        shader.setLocalMatrix(matrix)
        paint.shader = shader
        val r = size / 2f
        Canvas(result).drawCircle(r, r, r, paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key is the constant ID alone, matching equals, so every instance shares cached
        // results.
        messageDigest.update(ID.toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean = other is GlideCircleTransform

    override fun hashCode(): Int = ID.hashCode()

    companion object {
        private const val ID = "com.beldador.commonlib.utils.GlideCircleTransform"
    }
}
