// Stand-in for the verification-code view (com.jyn.vcview), which no registry serves: an EditText for a
// 4-digit code drawn as 4 boxes; it reports every change and, once all boxes are filled, the whole code.
package com.jyn.vcview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.EditText

class VerificationCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : EditText(context, attrs, defStyleAttr) {

    interface OnCodeFinishListener {
        fun onTextChange(view: View?, content: String?)
        fun onComplete(view: View?, content: String?)
    }

    /**
     * The count is fixed at 4 in this stub and the XML attributes go unread, unlike the library's
     * view, which takes its box count and look from attributes.
     */
    private val boxCount = 4
    private var listener: OnCodeFinishListener? = null
    private val density = resources.displayMetrics.density
    private val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 1.5f * density
    }
    private val digitPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#333333")
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22f, resources.displayMetrics)
    }
    private val box = RectF()

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(boxCount))
        isCursorVisible = false
        background = null
        minHeight = (48 * density).toInt()
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val code = s?.toString().orEmpty()
                listener?.onTextChange(this@VerificationCodeView, code)
                if (code.length == boxCount) {
                    listener?.onComplete(this@VerificationCodeView, code)
                }
                invalidate()
            }
        })
    }

    fun setOnCodeFinishListener(listener: OnCodeFinishListener?) {
        this.listener = listener
    }

    /** Draws the boxes and the digits typed so far instead of the plain text line. */
    override fun onDraw(canvas: Canvas) {
        val code = text?.toString().orEmpty()
        val gap = 12 * density
        val usable = width - paddingLeft - paddingRight - gap * (boxCount - 1)
        val side = minOf(usable / boxCount, (height - paddingTop - paddingBottom).toFloat())
        val startX = paddingLeft + (usable - side * boxCount) / 2
        val top = paddingTop + (height - paddingTop - paddingBottom - side) / 2
        for (i in 0 until boxCount) {
            val left = startX + i * (side + gap)
            box.set(left, top, left + side, top + side)
            // The box that takes the next digit is blue, the others grey.
            boxPaint.color = if (i == code.length) Color.parseColor("#1CA6FF") else Color.parseColor("#CCCCCC")
            canvas.drawRoundRect(box, 4 * density, 4 * density, boxPaint)
            if (i < code.length) {
                val baseline = box.centerY() - (digitPaint.descent() + digitPaint.ascent()) / 2
                canvas.drawText(code[i].toString(), box.centerX(), baseline, digitPaint)
            }
        }
    }
}
