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
        // Without outTime the span runs from inTime to now; precision 3 allows up to day, hour and
        // minute parts.
        val time = if (outTime.isEmpty()) {
            TimeUtils.getFitTimeSpan(TimeUtils.getNowString(), inTime, 3)
        } else {
            TimeUtils.getFitTimeSpan(outTime, inTime, 3)
        }
        // Units become separators, e.g. "1天2小时3分钟" gives [1, 2, 3] and "2小时5分钟" gives [2, 5].
        val list = time.replace("天", "@")
            .replace("小时", "@")
            .replace("分钟", "")
            .split("@")
        // Views are only made visible here and never hidden again, so a reused view keeps earlier
        // visibility.
        when (list.size) {
            0 -> findViewById<TextView>(R.id.tv_min).apply { text = "0" }
            1 -> findViewById<TextView>(R.id.tv_min).apply { text = (list[0]) }
            2 -> {
                findViewById<TextView>(R.id.tv_hour).apply { isShow(true) }
                findViewById<TextView>(R.id.dw_2).apply { isShow(true) }
                findViewById<TextView>(R.id.tv_hour).apply { text = (list[0]) }
                findViewById<TextView>(R.id.tv_min).apply { text = (list[1]) }
            }
            3 -> {
                findViewById<TextView>(R.id.tv_hour).apply { isShow(true) }
                findViewById<TextView>(R.id.tv_day).apply { isShow(true) }
                findViewById<TextView>(R.id.dw_1).apply { isShow(true) }
                findViewById<TextView>(R.id.dw_2).apply { isShow(true) }
                findViewById<TextView>(R.id.tv_day).apply { text = (list[0])}
                findViewById<TextView>(R.id.tv_hour).apply { text = (list[1])}
                findViewById<TextView>(R.id.tv_min).apply { text = (list[2])}
            }
        }
    }
}
