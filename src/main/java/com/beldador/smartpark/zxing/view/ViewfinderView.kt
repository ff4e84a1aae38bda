/*
 * Draws the scan overlay from the framing rectangle that CameraManager computes, which is the same
 * box that is mapped onto preview frames for cropping. Nothing is drawn until a camera manager
 * that has a framing rectangle is set. drawViewfinder only asks for a redraw. One Paint is reused
 * and switched between fill and stroke during each draw.
 */
package com.beldador.smartpark.zxing.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.beldador.smartpark.zxing.camera.CameraManager

/**
 * 盖在相机预览上的取景框：扫码框外调暗，框上画边和四角。
 */
class ViewfinderView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var cameraManager: CameraManager? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Pixels per dp, used for line sizes so they scale with the screen.
     */
    private val density = resources.displayMetrics.density

    fun setCameraManager(cameraManager: CameraManager?) {
        // The manager is read on every draw, so a new one takes effect at the next invalidate.
        this.cameraManager = cameraManager
    }

    fun drawViewfinder() {
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 相机打开前还没有扫码框
        val frame = cameraManager?.framingRect ?: return
        val width = width.toFloat()
        val height = height.toFloat()

        paint.style = Paint.Style.FILL
        paint.color = MASK_COLOR
        // Four rectangles cover the areas above, left of, right of and below the box, leaving the
        // box itself clear; the top and bottom strips span the full width.
        canvas.drawRect(0f, 0f, width, frame.top.toFloat(), paint)
        canvas.drawRect(0f, frame.top.toFloat(), frame.left.toFloat(), frame.bottom.toFloat(), paint)
        canvas.drawRect(frame.right.toFloat(), frame.top.toFloat(), width, frame.bottom.toFloat(), paint)
        canvas.drawRect(0f, frame.bottom.toFloat(), width, height, paint)

        paint.style = Paint.Style.STROKE
        // The border is one dp wide.
        paint.strokeWidth = density
        paint.color = FRAME_COLOR
        canvas.drawRect(frame, paint)

        // 四角
        paint.style = Paint.Style.FILL
        paint.color = CORNER_COLOR
        // Each corner is two bars, 16 dp long and 4 dp thick, drawn inside the box edges; at
        // density 3 that is 48 by 12 px.
        val length = 16 * density
        val thick = 4 * density
        val l = frame.left.toFloat()
        val t = frame.top.toFloat()
        val r = frame.right.toFloat()
        val b = frame.bottom.toFloat()
        canvas.drawRect(l, t, l + length, t + thick, paint)
        canvas.drawRect(l, t, l + thick, t + length, paint)
        canvas.drawRect(r - length, t, r, t + thick, paint)
        canvas.drawRect(r - thick, t, r, t + length, paint)
        canvas.drawRect(l, b - thick, l + length, b, paint)
        canvas.drawRect(l, b - length, l + thick, b, paint)
        canvas.drawRect(r - length, b - thick, r, b, paint)
        canvas.drawRect(r - thick, b - length, r, b, paint)
    }

    companion object {
        /**
         * 0x99000000 does not fit in an Int literal, so it is a Long; toInt keeps the same 32-bit
         * ARGB value.
         */
        private const val MASK_COLOR = 0x99000000.toInt()
        private const val FRAME_COLOR = Color.WHITE
        private const val CORNER_COLOR = 0xFF1FB25A.toInt()
    }
}
