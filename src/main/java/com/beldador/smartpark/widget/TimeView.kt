/*
 * Shows elapsed time from an entry time to either an exit time or now, split into the day, hour
 * and minute fields of an inflated layout. The day and hour fields become visible only when the
 * span has a non-zero leading unit at that level.
 */
package com.beldador.smartpark.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.beldador.commonlib.extension.isShow
import com.beldador.smartpark.R

/**
 *  时间View
 */
class TimeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.time_view_item_layout, this)
    }

    @SuppressLint("SetTextI18n")
    fun setStoppedTime(inTime: String, outTime: String = "") {
        // Precision 3 limits the span text to days, hours and minutes. Without an exit time, the
        // current time is used.
        val time = if (outTime.isEmpty()) {
            TimeUtils.getFitTimeSpan(TimeUtils.getNowString(), inTime, 3)
        } else {
            TimeUtils.getFitTimeSpan(outTime, inTime, 3)
        }
        // Each unit's number, 0 where the span leaves it out, from the first non-zero unit on: e.g.
        // "1天3分钟" gives [1, 0, 3], "2小时" gives [2, 0] and "5分钟" gives [5].
        val list = listOf("天", "小时", "分钟").map { Regex("(\\d+)$it").find(time)?.groupValues?.get(1) ?: "0" }
            .dropWhile { it == "0" }
        // The list size picks the layout: 1 fills minutes only, 2 also reveals hours, and 3 also
        // reveals days. For example, "1天3分钟" sets day 1, hour 0, minute 3.
        when (list.size) {
            // A span containing none of the three units shows 0 minutes.
            0 -> findViewById<TextView>(R.id.tv_min).apply { text = "0" }
            1 -> findViewById<TextView>(R.id.tv_min).apply { text = list[0] }
            // Fields revealed by an earlier call are not hidden again by a later, shorter one.
            2 -> {
                findViewById<TextView>(R.id.tv_hour).apply { isShow(true) }
                findViewById<TextView>(R.id.dw_2).apply { isShow(true) }
                findViewById<TextView>(R.id.tv_hour).apply { text = list[0] }
                findViewById<TextView>(R.id.tv_min).apply { text = list[1] }
            }
            3 -> {
                findViewById<TextView>(R.id.tv_hour).apply { isShow(true) }
                findViewById<TextView>(R.id.tv_day).apply { isShow(true) }
                findViewById<TextView>(R.id.dw_1).apply { isShow(true) }
                findViewById<TextView>(R.id.dw_2).apply { isShow(true) }
                findViewById<TextView>(R.id.tv_day).apply { text = list[0]}
                findViewById<TextView>(R.id.tv_hour).apply { text = list[1]}
                findViewById<TextView>(R.id.tv_min).apply { text = list[2]}
            }
        }
    }
}
