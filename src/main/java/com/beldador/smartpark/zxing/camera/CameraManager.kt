/*
 * Manages one legacy Camera for scanning. openDriver opens and configures it (orientation, preview
 * size, focus and framing rectangle), startPreview and stopPreview follow, and closeDriver
 * releases everything. Frames are delivered one at a time through a single FrameCallback that
 * remembers the latest requester. A pending request is answered either with a PreviewFrame or with
 * an empty message when the preview stops, the camera closes or a newer request replaces it. That
 * empty reply is how DecodeHandler learns to stop. framingRect is in surface pixels for drawing,
 * and framingRectInPreview is the same box in preview-frame pixels for cropping.
 */
package com.beldador.smartpark.zxing.camera

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.hardware.Camera
import android.hardware.display.DisplayManager
import android.os.Handler
import android.view.Display
import android.view.Surface
import android.view.SurfaceHolder
import java.io.IOException

/**
 * 扫码用的相机：打开后置摄像头、配置预览、开关闪光灯，并按需取一帧预览画面交给解码线程。
 */
@Suppress("DEPRECATION")
class CameraManager(private val context: Context) {

    /** 打开的相机，未打开时为 null */
    var camera: Camera? = null
        /**
         * Set only by openDriver and cleared by closeDriver.
         */
        private set

    /**
     * Keeps start and stop calls from repeating, and tells a frame request whether a frame can
     * arrive at all.
     */
    private var previewing = false

    /** 预览画面的大小（相机坐标） */
    private var previewSize: Point? = null

    /** 扫码框，预览控件上的坐标 */
    var framingRect: Rect? = null
        private set

    /** 扫码框映射到预览帧上的区域，解码时按它裁剪 */
    var framingRectInPreview: Rect? = null
        private set

    /**
     * One callback object is reused for every request and holds the current requester.
     */
    private val frameCallback = FrameCallback()

    fun isOpen(): Boolean = camera != null

    @Throws(IOException::class)
    fun openDriver(holder: SurfaceHolder) {
        var theCamera = camera
        if (theCamera == null) {
            // Camera.open() with no argument returns null when there is no back-facing camera;
            // that case becomes an IOException here.
            theCamera = Camera.open() ?: throw IOException("没有可用的后置摄像头")
            camera = theCamera
        }
        try {
            // An already open camera is reconfigured for the new surface instead of being
            // reopened.
            configure(theCamera, holder)
            theCamera.setPreviewDisplay(holder)
        } catch (e: IOException) {
            // On failure the camera is released, so a retry starts from a closed camera.
            closeDriver()
            throw e
        } catch (e: RuntimeException) {
            closeDriver()
            throw e
        }
    }

    fun closeDriver() {
        val theCamera = camera ?: return
        // The callback is cleared first, so no frame reaches it after release; the pending
        // requester is answered last, with no frame.
        theCamera.setOneShotPreviewCallback(null)
        if (previewing) {
            theCamera.stopPreview()
            previewing = false
        }
        theCamera.release()
        camera = null
        framingRect = null
        framingRectInPreview = null
        frameCallback.answerWithoutFrame()
    }

    fun startPreview() {
        val theCamera = camera ?: return
        // Repeated calls do nothing while the preview is already running.
        if (!previewing) {
            theCamera.startPreview()
            previewing = true
        }
    }

    fun stopPreview() {
        val theCamera = camera
        if (theCamera != null && previewing) {
            theCamera.setOneShotPreviewCallback(null)
            theCamera.stopPreview()
            previewing = false
        }
        // This runs even when no preview was running, so a pending request still gets a reply
        // here.
        frameCallback.answerWithoutFrame()
    }

    /**
     * 请求下一帧预览画面：到达后以 [what] 发给 [handler]，obj 为 [PreviewFrame]。
     * 相机未在预览（或在等待中被停下、关闭）时，同样发出 [what]，但 obj 为 null。
     */
    fun requestPreviewFrame(handler: Handler, what: Int) {
        val theCamera = camera
        // A request that is already waiting gets an empty reply before being replaced by the new
        // one.
        frameCallback.answerWithoutFrame()
        frameCallback.target = handler
        frameCallback.what = what
        if (theCamera != null && previewing) {
            theCamera.setOneShotPreviewCallback(frameCallback)
        } else {
            // With no camera or no preview running, the request is answered at once with an empty
            // message.
            frameCallback.answerWithoutFrame()
        }
    }

    /** 打开闪光灯 */
    fun openLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH)
    }

    /** 关闭闪光灯 */
    fun closesLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF)
    }

    private fun setFlashMode(mode: String) {
        val theCamera = camera ?: return
        val parameters = theCamera.parameters
        val supported = parameters.supportedFlashModes
        // 没有闪光灯（或不支持常亮）的相机设置该模式会失败
        if (supported == null || !supported.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            return
        }
        parameters.flashMode = mode
        theCamera.parameters = parameters
    }

    private fun configure(theCamera: Camera, holder: SurfaceHolder) {
        val surfaceFrame = holder.surfaceFrame
        // Falls back to the full display size when the surface has no size yet.
        val surfaceSize = if (surfaceFrame != null && !surfaceFrame.isEmpty) {
            Point(surfaceFrame.width(), surfaceFrame.height())
        } else {
            val metrics = context.resources.displayMetrics
            Point(metrics.widthPixels, metrics.heightPixels)
        }

        val orientation = displayOrientation()
        theCamera.setDisplayOrientation(orientation)
        // True for 90 and 270 degrees, where the frame's axes are swapped relative to the screen.
        val rotated = orientation % 180 != 0

        val parameters = theCamera.parameters
        // 预览帧是相机方向的，横竖与屏幕相反时先把预览控件的宽高对调再比较
        val wanted = if (rotated) Point(surfaceSize.y, surfaceSize.x) else surfaceSize
        // When no size fits, the camera keeps its current preview size.
        findPreviewSize(parameters, wanted)?.let { parameters.setPreviewSize(it.width, it.height) }
        val focusModes = parameters.supportedFocusModes
        if (focusModes != null) {
            // Continuous picture focus is preferred, then continuous video; if neither is
            // supported, the focus mode is left as it was.
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
            }
        }
        theCamera.parameters = parameters

        // The size is read back from the camera, because frames will have the size the camera
        // actually applied.
        val size = theCamera.parameters.previewSize
        val preview = Point(size.width, size.height)
        previewSize = preview

        // The box is a centred square 5/8 of the shorter side; for example, a 1080x1920 surface
        // gives side 675, left 202 and top 622, so Rect(202, 622, 877, 1297).
        val side = Math.min(surfaceSize.x, surfaceSize.y) * 5 / 8
        val left = (surfaceSize.x - side) / 2
        val top = (surfaceSize.y - side) / 2
        val frame = Rect(left, top, left + side, top + side)
        framingRect = frame

        // 扫码框居中，所以转过 90 度时只需对调横竖，再按比例缩放到预览帧
        val inView = if (rotated) Rect(frame.top, frame.left, frame.bottom, frame.right) else Rect(frame)
        val rect = Rect(
            inView.left * preview.x / wanted.x,
            inView.top * preview.y / wanted.y,
            inView.right * preview.x / wanted.x,
            inView.bottom * preview.y / wanted.y
        )
        // intersect clips the rect to the frame bounds; if the two do not overlap at all, the
        // whole frame is decoded.
        if (!rect.intersect(0, 0, preview.x, preview.y)) {
            rect.set(0, 0, preview.x, preview.y)
        }
        framingRectInPreview = rect
    }

    /** 宽高比最接近预览控件、像素在 640x480 与 1920x1080 之间的最大尺寸；没有时用相机默认 */
    private fun findPreviewSize(parameters: Camera.Parameters, wanted: Point): Camera.Size? {
        // A null list means there is nothing to choose from, and the caller keeps the default
        // size.
        val sizes = parameters.supportedPreviewSizes ?: return null
        val wantedRatio = wanted.x.toDouble() / wanted.y
        // For example, with wanted 1920x1080 (ratio 1.78), 1280x720 and 1920x1080 tie on ratio and
        // the larger pixel count wins, while 640x480 (ratio 1.33) loses on ratio.
        return sizes
            .filter { it.width * it.height in MIN_PREVIEW_PIXELS..MAX_PREVIEW_PIXELS }
            .minWithOrNull(compareBy<Camera.Size>({ Math.abs(it.width.toDouble() / it.height - wantedRatio) })
                .thenByDescending { it.width * it.height })
    }

    private fun displayOrientation(): Int {
        val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        // Screen rotation in degrees; a missing display counts as 0.
        val degrees = when (displayManager.getDisplay(Display.DEFAULT_DISPLAY)?.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        // Camera.open() 打开的是第一个后置摄像头
        val info = Camera.CameraInfo()
        for (i in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(i, info)
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                // Sensor orientation minus screen rotation, kept within 0 to 359. For example,
                // sensor 90 with screen rotation 0 gives 90, and with screen rotation 90 gives 0.
                return (info.orientation - degrees + 360) % 360
            }
        }
        // With no back camera found, only the screen rotation is compensated.
        return (360 - degrees) % 360
    }

    /** 一次性的预览回调：只把第一帧交给当前的请求者 */
    private inner class FrameCallback : Camera.PreviewCallback {
        var target: Handler? = null
        var what = 0

        override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
            // A frame that arrives with no requester is dropped.
            val handler = target ?: return
            val size = previewSize
            // Cleared before sending, so the same request is never answered twice.
            target = null
            // A null buffer or a preview size that is not set still gets a reply, with no frame.
            if (data == null || size == null) {
                handler.obtainMessage(what).sendToTarget()
                return
            }
            // The whole frame is used when no crop is set.
            val crop = framingRectInPreview ?: Rect(0, 0, size.x, size.y)
            // The crop is copied, so later changes to framingRectInPreview do not affect a frame
            // that has already been sent.
            handler.obtainMessage(what, PreviewFrame(data, size.x, size.y, Rect(crop))).sendToTarget()
        }

        fun answerWithoutFrame() {
            val handler = target ?: return
            target = null
            handler.obtainMessage(what).sendToTarget()
        }
    }

    companion object {
        /**
         * Pixel-count bounds for findPreviewSize; both ends are inclusive.
         */
        private const val MIN_PREVIEW_PIXELS = 640 * 480
        private const val MAX_PREVIEW_PIXELS = 1920 * 1080
    }
}

/** 一帧预览画面（NV21），及解码时要裁剪的区域 */
class PreviewFrame(val data: ByteArray, val width: Int, val height: Int, val crop: Rect)
