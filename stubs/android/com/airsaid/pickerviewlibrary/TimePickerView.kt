// Stand-in for the pickerview library (com.airsaid.pickerviewlibrary), which no registry serves: a dialog
// with year, month and day wheels (plus hour and minute for Type.ALL); 确定 reports the picked moment.
package com.airsaid.pickerviewlibrary

import android.app.AlertDialog
import android.content.Context
import java.util.Calendar
import java.util.Date

class TimePickerView(private val context: Context, private val type: Type) {

    enum class Type {
        /** Year, month, day, hour and minute. */
        ALL,
        YEAR_MONTH_DAY
    }

    fun interface OnTimeSelectListener {
        fun onTimeSelect(date: Date?)
    }

    private var startYear = 1900
    private var endYear = 2100
    private var time: Date = Date()
    private var listener: OnTimeSelectListener? = null

    /** The years the year wheel offers, both included. */
    fun setRange(startYear: Int, endYear: Int) {
        this.startYear = startYear
        this.endYear = endYear
    }

    /** The moment the wheels start at. */
    fun setTime(date: Date?) {
        time = date ?: Date()
    }

    fun setOnTimeSelectListener(listener: OnTimeSelectListener?) {
        this.listener = listener
    }

    /**
     * The wheels carry the tags "year", "month" (1-12), "day", "hour" and "minute"; 确定 is the
     * dialog's positive button.
     */
    fun show() {
        val start = Calendar.getInstance().apply { this.time = this@TimePickerView.time }
        val year = PickerWheel(context, "year")
        val month = PickerWheel(context, "month")
        val day = PickerWheel(context, "day")
        val hour = PickerWheel(context, "hour")
        val minute = PickerWheel(context, "minute")

        year.showRange(startYear, endYear)
        month.showRange(1, 12)
        hour.showRange(0, 23)
        minute.showRange(0, 59)
        val updateDays = {
            val days = Calendar.getInstance().apply {
                clear()
                set(year.value, month.value - 1, 1)
            }.getActualMaximum(Calendar.DAY_OF_MONTH)
            day.showRange(1, days)
        }
        year.value = start.get(Calendar.YEAR).coerceIn(startYear, endYear)
        month.value = start.get(Calendar.MONTH) + 1
        updateDays()
        day.value = start.get(Calendar.DAY_OF_MONTH)
        hour.value = start.get(Calendar.HOUR_OF_DAY)
        minute.value = start.get(Calendar.MINUTE)
        year.onPicked = updateDays
        month.onPicked = updateDays

        val wheels = mutableListOf(year to "年", month to "月", day to "日")
        if (type == Type.ALL) {
            wheels += hour to "时"
            wheels += minute to "分"
        }
        AlertDialog.Builder(context)
            .setTitle("选择时间")
            .setView(wheelRow(context, wheels))
            .setPositiveButton("确定") { _, _ ->
                val picked = Calendar.getInstance().apply {
                    clear()
                    if (type == Type.ALL) {
                        set(year.value, month.value - 1, day.value, hour.value, minute.value, 0)
                    } else {
                        set(year.value, month.value - 1, day.value)
                    }
                }
                listener?.onTimeSelect(picked.time)
            }
            .setNegativeButton("取消", null)
            .show()
    }
}
