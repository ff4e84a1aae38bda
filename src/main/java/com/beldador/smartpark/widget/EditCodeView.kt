/*
 * Shows a centred row of equal-width boxes, one for each plate character, and keeps the entered
 * characters in a list that the boxes mirror. Callers send a typed character or a deletion through
 * setListData. Both setListData and setEditNum change the list first and then call refresh, which
 * rewrites every box's text and outline. index and contentText are read directly from the list, so
 * the list is the only state that matters.
 */
package com.beldador.smartpark.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.beldador.smartpark.utils.Utils

/**
 * 车牌号输入框: one box per character, filled from the plate keyboard
 */
class EditCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the entered characters in order. setListData and setEditNum both keep it no longer
     * than mEditNum.
     */
    private val mList = ArrayList<String>()
    private var mEditNum = 7

    /**
     * 最后一个已输入字符的位置, -1 = 还没有输入
     */
    val index: Int
        get() = mList.size - 1

    /**
     * 已输入的车牌号
     */
    val contentText: String
        get() = mList.joinToString("")

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        // Orientation and gravity are set before this call, so the seven boxes it builds are laid
        // out as a centred row.
        setEditNum(mEditNum)
    }

    /**
     * 格子数: 7 普通车牌, 8 新能源车牌. Characters beyond the new count are dropped.
     */
    fun setEditNum(num: Int) {
        mEditNum = num
        // Characters are removed from the end. For example, going from 8 boxes to 7 with 8
        // characters entered keeps the first seven.
        while (mList.size > num) {
            mList.removeAt(mList.size - 1)
        }
        // All boxes are recreated rather than reused, so any styling applied to them from outside
        // is lost on each call.
        removeAllViews()
        val margin = Utils.dip2px(context, 3f)
        for (i in 0 until num) {
            addView(TextView(context).apply {
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                setTextColor(Color.parseColor("#FF1F2020"))
                // A width of 0 with weight 1 makes every box take an equal share of the row width.
                layoutParams = LayoutParams(0, Utils.dip2px(context, 44f), 1f).apply {
                    leftMargin = margin
                    rightMargin = margin
                }
            })
        }
        refresh()
    }

    /**
     * type 1 = 输入一个字符, 2 = 删除最后一个字符
     */
    fun setListData(str: String, type: Int) {
        when (type) {
            // Input after the last box is filled is ignored, so a full plate stays unchanged until
            // a character is deleted. Any type other than 1 or 2 only redraws.
            1 -> if (mList.size < mEditNum) mList.add(str)
            // Deleting from an empty list does nothing.
            2 -> if (mList.isNotEmpty()) mList.removeAt(mList.size - 1)
        }
        refresh()
    }

    private fun refresh() {
        for (i in 0 until childCount) {
            val box = getChildAt(i) as TextView
            // Boxes beyond the entered characters are cleared, so a deletion also blanks the box
            // it emptied.
            box.text = if (i < mList.size) mList[i] else ""
            // The box that takes the next character is outlined in blue; the 8th (new energy) box in green.
            val stroke = when {
                // This case is checked first, so with 8 boxes and 7 characters, box 7 gets the
                // next-input outline and not the green one. Once every box is full, no box gets
                // the next-input outline.
                i == mList.size -> "#1CA6FF"
                i == 7 -> "#2EB872"
                else -> "#FFDFDFDF"
            }
            box.background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = Utils.dip2px(context, 4f).toFloat()
                setStroke(Utils.dip2px(context, 1f), Color.parseColor(stroke))
            }
        }
    }
}
