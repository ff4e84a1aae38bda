/*
 * Builds an on-screen plate keyboard from rows of characters, one TextView key per character, and
 * reports the text of each tapped key to a single listener. setKeyBoardStatus discards the current
 * keys and rebuilds the layout for the chosen board. Any status other than 1 shows the letter and
 * digit board. The delete key at the end of the last row sends its own text like any other key, so
 * the listener has to tell it apart by that text.
 */
package com.beldador.smartpark.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.beldador.smartpark.utils.Utils

/**
 * 车牌键盘: 1 = 省份简称, 2 = 字母和数字; every board has a "删除" key
 */
class KeyBoardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    interface KeyBoardListener {
        /**
         * Receives the displayed text of the tapped key: a single character, or 删除 for the delete
         * key.
         */
        fun OnKeyBoardListener(str: String)
    }

    private var mListener: KeyBoardListener? = null

    /**
     * Each string is one row of keys, and each of its characters becomes one key.
     */
    private val mProvinceRows = listOf("京津沪渝冀豫云辽", "黑湘皖鲁新苏浙赣", "鄂桂甘晋蒙陕吉闽", "贵粤青藏川宁琼")

    // I and O are left out: plates do not use them.
    private val mLetterRows = listOf("1234567890", "QWERTYUP", "ASDFGHJKL", "ZXCVBNM")

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.parseColor("#FFD2D5DB"))
        val padding = Utils.dip2px(context, 3f)
        setPadding(padding, padding, padding, padding)
        // The view starts on the province board.
        setKeyBoardStatus(1)
    }

    fun setKeyBoardListener(listener: KeyBoardListener) {
        mListener = listener
    }

    /**
     * 1 = 省份简称, 2 = 字母和数字
     */
    fun setKeyBoardStatus(status: Int) {
        val rows = if (status == 1) mProvinceRows else mLetterRows
        // The last row also holds the wider delete key; every key keeps the same width.
        val columns = maxOf(rows.maxOf { it.length }.toFloat(), rows.last().length + 1.5f)
        removeAllViews()
        rows.forEachIndexed { i, row ->
            val line = LinearLayout(context).apply {
                orientation = HORIZONTAL
                gravity = Gravity.CENTER
                weightSum = columns
            }
            row.forEach { line.addView(createKey(it.toString(), 1f)) }
            if (i == rows.size - 1) {
                // Only the last row gets the delete key, with weight 1.5 so it is half as wide
                // again as a character key.
                line.addView(createKey("删除", 1.5f))
            }
            addView(line, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    private fun createKey(text: String, weight: Float): TextView {
        val margin = Utils.dip2px(context, 3f)
        // Styling is chosen by the key's text, which is also the text the listener receives.
        val isDelete = text == "删除"
        return TextView(context).apply {
            this.text = text
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isDelete) 14f else 17f)
            setTextColor(if (isDelete) Color.WHITE else Color.parseColor("#FF1F2020"))
            // The pressed state is added first because a StateListDrawable uses the first state
            // that matches, and the empty state set matches every state.
            background = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_pressed), keyShape("#FFB0B4BC"))
                addState(intArrayOf(), keyShape(if (isDelete) "#FF8E8E8E" else "#FFFFFFFF"))
            }
            layoutParams = LayoutParams(0, Utils.dip2px(context, 42f), weight).apply {
                setMargins(margin, margin, margin, margin)
            }
            // The listener is read when the key is clicked, so a listener set after the keys are
            // built still receives the taps.
            setOnClickListener { mListener?.OnKeyBoardListener(text) }
        }
    }

    /**
     * Builds a rounded, filled shape with no border. It is used for both the pressed and normal
     * key backgrounds.
     */
    private fun keyShape(color: String) = GradientDrawable().apply {
        setColor(Color.parseColor(color))
        cornerRadius = Utils.dip2px(context, 4f).toFloat()
    }
}
