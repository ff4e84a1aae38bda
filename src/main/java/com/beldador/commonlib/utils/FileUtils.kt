package com.beldador.commonlib.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import java.io.File
import java.io.FileOutputStream

/**
 * Image files for upload.
 */
object FileUtils {

    private const val MAX_SIDE = 1280

    /**
     * Scales the image at path down to at most MAX_SIDE pixels a side and writes it as a JPEG to the
     * cache. A file that is no image is sent as it is.
     */
    fun compressFile(context: Context, path: String): File {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) sample *= 2
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
                ?: return File(path)
        val out = File(context.cacheDir, "compress_" + File(path).nameWithoutExtension + ".jpg")
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        return out
    }
}
