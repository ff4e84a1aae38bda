/*
 * Counts down a given number of milliseconds in one-second ticks and writes the remaining time
 * into a TextView as minutes and seconds, ending on 00:00.
 */
package com.beldador.smartpark.utils

import android.os.CountDownTimer
import android.widget.TextView

private val MILLIS_PER_SECOND = 1000

class MyCountDownTimer(freeTime: Long, private val mTextView: TextView) :
    CountDownTimer(freeTime, MILLIS_PER_SECOND.toLong()) {
    override fun onTick(millisUntilFinished: Long) {
        mTextView.text = formatTime(millisUntilFinished)
    }

    private fun formatTime(millisecond: Long): String? {
        // For example, 125000 ms gives minute 2 and second 5, shown as 02:05. Minutes are not
        // capped at 59, so 6000000 ms shows 100:00.
        val minute = (millisecond / MILLIS_PER_SECOND / 60).toInt()
        val second = (millisecond / MILLIS_PER_SECOND % 60).toInt()
        return if (minute < 10) {
            if (second < 10) {
                "0$minute:0$second"
            } else {
                "0$minute:$second"
            }
        } else {
            if (second < 10) {
                "$minute:0$second"
            } else {
                "$minute:$second"
            }
        }
    }

    override fun onFinish() {
        mTextView.text = "00:00"
    }

    /**
     * 启动
     */
    fun timerStart() {
        start()
    }

    /**
     * 关闭
     */
    fun timerCancel() {
        cancel()
    }

}
