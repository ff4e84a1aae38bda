/*
 * Runs on the decode thread and answers each DECODE message by reading one preview frame with a
 * ZXing reader. A failed read posts DECODE_FAILED to the main handler, which then asks for the
 * next frame. A success posts DECODE_SUCCEEDED with the result, a thumbnail of the cropped area
 * and its scale. One reader, set up once with the hints, is reused for every frame.
 */
package com.beldador.smartpark.zxing.android

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.beldador.smartpark.zxing.camera.PreviewFrame
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer

/**
 * 解码线程上的 Handler：识别一帧预览画面（只取扫码框内），结果发回 [mainHandler]。
 * 收到没有画面的请求（相机已停止预览或关闭）时结束解码线程。
 */
internal class DecodeHandler(
    looper: Looper,
    private val mainHandler: Handler,
    hints: Map<DecodeHintType, Any>
) : Handler(looper) {

    /**
     * The hints are set only once here; decodeWithState then reuses them for every frame.
     */
    private val reader = MultiFormatReader().apply { setHints(hints) }

    override fun handleMessage(msg: Message) {
        // Messages with any other code are ignored.
        if (msg.what != CaptureActivityHandler.DECODE) {
            return
        }
        val frame = msg.obj as? PreviewFrame
        if (frame == null) {
            // Quitting the looper ends the decode thread, and nothing is sent back to the main
            // handler.
            looper.quit()
            return
        }
        decode(frame)
    }

    private fun decode(frame: PreviewFrame) {
        val crop = frame.crop
        // Luminance is read straight from the frame bytes, limited to the crop area; false means
        // the image is not mirrored horizontally.
        val source = PlanarYUVLuminanceSource(
            frame.data, frame.width, frame.height,
            crop.left, crop.top, crop.width(), crop.height(), false
        )
        var result: Result? = null
        try {
            result = reader.decodeWithState(BinaryBitmap(HybridBinarizer(source)))
        } catch (e: ReaderException) {
            // 这一帧里没有认出码
        } finally {
            // reset runs whether or not a code was found, so the reader starts clean on the next
            // frame.
            reader.reset()
        }
        if (result == null) {
            mainHandler.obtainMessage(CaptureActivityHandler.DECODE_FAILED).sendToTarget()
            return
        }
        val width = source.thumbnailWidth
        val height = source.thumbnailHeight
        val barcode = Bitmap.createBitmap(source.renderThumbnail(), 0, width, width, height, Bitmap.Config.ARGB_8888)
        // Relates the thumbnail width to the crop width, so a caller can map points found in the
        // crop onto the bitmap; for example, a 400 px crop with a 200 px thumbnail gives 0.5.
        val scaleFactor = width.toFloat() / source.width
        mainHandler.obtainMessage(
            CaptureActivityHandler.DECODE_SUCCEEDED,
            CaptureActivityHandler.DecodeHit(result, barcode, scaleFactor)
        ).sendToTarget()
    }
}
