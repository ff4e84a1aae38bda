/*
 * Detects the soft keyboard from the window's visible frame, and hides it through the input method
 * service.
 */
package com.beldador.commonlib.utils

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.inputmethod.InputMethodManager

/**
 * 软键盘
 */
object IMEUtil {

    /**
     * 窗口可见区域比整个窗口矮出四分之一以上时，认为软键盘弹出了
     */
    fun isSysKeyboardVisiable(activity: Activity): Boolean {
        val rootView = activity.window.decorView
        val rect = Rect()
        rootView.getWindowVisibleDisplayFrame(rect)
        val height = rootView.height
        // A window height of 2000 with a visible bottom of 1400 leaves 600, which is above 500, so
        // the keyboard counts as visible.
        return height - rect.bottom > height / 4
    }

    fun hideIme(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With nothing focused, the decor view's window token is used.
        val view = activity.currentFocus ?: activity.window.decorView
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
