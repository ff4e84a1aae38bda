/*
 * Finishes an activity after a fixed idle delay by posting one runnable on the main looper. Each
 * onActivity call cancels the pending runnable and posts it again.
 */
package com.beldador.smartpark.zxing.android

import android.app.Activity
import android.os.Handler
import android.os.Looper

/**
 * 扫码页闲置 5 分钟后自动关闭，免得相机一直开着耗电。
 */
class InactivityTimer(private val activity: Activity) {

    private val handler = Handler(Looper.getMainLooper())
    private val finishTask = Runnable { activity.finish() }

    /** 有动作（扫到码）时重新计时 */
    fun onActivity() {
        // Removing first keeps only one finish pending, so the delay always counts from the latest
        // call.
        handler.removeCallbacks(finishTask)
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS)
    }

    fun onResume() {
        onActivity()
    }

    fun onPause() {
        // While paused no finish is pending; onResume starts the full delay again.
        handler.removeCallbacks(finishTask)
    }

    fun shutdown() {
        handler.removeCallbacks(finishTask)
    }

    companion object {
        private const val INACTIVITY_DELAY_MS = 5 * 60 * 1000L
    }
}
