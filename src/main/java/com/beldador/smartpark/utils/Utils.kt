/*
 * Holds two stateless helpers used by the widgets: one converts dp to whole pixels for the current
 * screen density, and one tells whether a formatted time string lies more than an hour ahead of
 * now.
 */
package com.beldador.smartpark.utils

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Locale

object Utils {

    /**
     * dp 转 px，四舍五入
     */
    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds a positive result to the nearest pixel; for example,
        // 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * time（yyyy-MM-dd HH:mm:ss）比当前时间晚一小时以上时返回 true
     */
    fun compareNowTime(time: String): Boolean {
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time)
        // The result is true only when the time is strictly more than 3,600,000 ms ahead, so any
        // past time gives false.
        return date.time - System.currentTimeMillis() > 60 * 60 * 1000
    }
}
