/*
 * Runs one scan session on the main thread. It builds the decode hints, starts a background decode
 * thread, starts the camera preview and asks for the first frame. Each frame goes from
 * CameraManager to DecodeHandler, and the result comes back here as DECODE_SUCCEEDED or
 * DECODE_FAILED. A failure requests the next frame, so frames are decoded one at a time. The
 * scanning flag gates both messages, so anything that arrives after a success or after
 * quitSynchronously is ignored.
 */
package com.beldador.smartpark.zxing.android

import android.graphics.Bitmap
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.beldador.smartpark.ui.scancode.ScanCodeActivity
import com.beldador.smartpark.zxing.camera.CameraManager
import com.google.zxing.BarcodeFormat
import com.google.zxing.DecodeHintType
import com.google.zxing.Result
import java.util.EnumMap
import java.util.EnumSet

/**
 * 扫码页主线程上的 Handler：开始预览，在解码线程里逐帧识别，识别到后交给
 * [ScanCodeActivity.handleDecode] 并停止取帧；再次扫码时由页面新建一个。
 */
class CaptureActivityHandler(
    private val activity: ScanCodeActivity,
    decodeFormats: Collection<BarcodeFormat>?,
    baseHints: Map<DecodeHintType, *>?,
    characterSet: String?,
    private val cameraManager: CameraManager?
) : Handler(Looper.getMainLooper()) {

    private val decodeThread = HandlerThread("DecodeThread")
    private val decodeHandler: DecodeHandler

    /** 正在取帧识别；识别成功或退出后为 false */
    private var scanning = true

    init {
        val hints = EnumMap<DecodeHintType, Any>(DecodeHintType::class.java)
        // Entries with null values are dropped, because this map holds only non-null values.
        baseHints?.forEach { (key, value) ->
            if (value != null) {
                hints[key] = value
            }
        }
        // Formats passed in take priority over a POSSIBLE_FORMATS hint. With neither, only QR
        // codes are searched for; for example, null formats and empty hints give {QR_CODE}.
        if (decodeFormats != null && decodeFormats.isNotEmpty()) {
            hints[DecodeHintType.POSSIBLE_FORMATS] = decodeFormats
        } else if (!hints.containsKey(DecodeHintType.POSSIBLE_FORMATS)) {
            hints[DecodeHintType.POSSIBLE_FORMATS] = EnumSet.of(BarcodeFormat.QR_CODE)
        }
        if (characterSet != null) {
            hints[DecodeHintType.CHARACTER_SET] = characterSet
        }
        // The thread is started before its looper is taken for DecodeHandler.
        decodeThread.start()
        decodeHandler = DecodeHandler(decodeThread.looper, this, hints)

        // The preview has to be running before requestFrame. Otherwise the camera answers at once
        // with no frame, and DecodeHandler ends the decode thread.
        cameraManager?.startPreview()
        requestFrame()
        activity.drawViewfinder()
    }

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            DECODE_SUCCEEDED -> {
                // Only the first success counts; a success that arrives after an earlier one or
                // after quitting is dropped.
                if (!scanning) {
                    return
                }
                scanning = false
                // The decode thread is ended here without waiting for it to finish.
                decodeThread.quit()
                val hit = msg.obj as DecodeHit
                activity.handleDecode(hit.result, hit.barcode, hit.scaleFactor)
            }
            DECODE_FAILED -> {
                // After scanning stops, failures no longer request frames, which ends the loop.
                if (scanning) {
                    requestFrame()
                }
            }
        }
    }

    /** 停止预览和解码线程，丢掉还没处理的消息 */
    fun quitSynchronously() {
        scanning = false
        // stopPreview also answers any pending frame request with no frame, which makes
        // DecodeHandler quit its looper.
        cameraManager?.stopPreview()
        decodeThread.quit()
        try {
            // Waits at most 500 ms, so a frame that is still being decoded may post a result
            // afterwards. The removals below and the cleared flag keep that result from being
            // handled.
            decodeThread.join(500L)
        } catch (e: InterruptedException) {
            // 不再等待
        }
        removeMessages(DECODE_SUCCEEDED)
        removeMessages(DECODE_FAILED)
    }

    private fun requestFrame() {
        val manager = cameraManager
        // Without a camera no frame can arrive, so the decode thread is ended instead of waiting.
        if (manager == null) {
            decodeThread.quit()
        } else {
            manager.requestPreviewFrame(decodeHandler, DECODE)
        }
    }

    /**
     * Carries a successful decode from the decode thread to the main thread as a single message
     * object.
     */
    internal class DecodeHit(val result: Result, val barcode: Bitmap, val scaleFactor: Float)

    companion object {
        /**
         * DECODE is sent to DecodeHandler, and the other two codes come back to this handler.
         */
        internal const val DECODE = 1
        internal const val DECODE_SUCCEEDED = 2
        internal const val DECODE_FAILED = 3
    }
}
