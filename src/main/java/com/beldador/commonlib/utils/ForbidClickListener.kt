package com.beldador.commonlib.utils

import android.os.SystemClock
import android.view.View

/**
 * Click guard: a click within MIN_CLICK_DELAY_TIME of the last one that passed is dropped.
 */
abstract class ForbidClickListener : View.OnClickListener {

    private var lastClickTime = -MIN_CLICK_DELAY_TIME

    override fun onClick(v: View?) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now
            forbidClick(v)
        }
    }

    abstract fun forbidClick(v: View?)

    companion object {
        const val MIN_CLICK_DELAY_TIME = 500L
    }
}
