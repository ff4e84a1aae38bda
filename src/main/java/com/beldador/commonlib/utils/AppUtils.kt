/*
 * Two view helpers: one builds a bare, non-cancelable AlertDialog for callers to fill, and the
 * other puts a drawable on one side of a TextView.
 */
package com.beldador.commonlib.utils

import android.app.AlertDialog
import android.content.Context
import android.widget.TextView

object AppUtils {

    /**
     * 提示框，只创建不显示；调用处 setMessage 后再 show，完成后 dismiss
     */
    fun toShowMessageDialog(context: Context): AlertDialog {
        // The dialog is not cancelable, so back presses do not close it and the caller must
        // dismiss it.
        return AlertDialog.Builder(context)
            .setCancelable(false)
            .create()
    }

    /**
     * 给 TextView 设置一侧的图标，其余三侧清空。
     * direction：0 左，1 上，2 右，3 下
     */
    fun setDrawable(context: Context, textView: TextView, res: Int, direction: Int) {
        val drawable = context.resources.getDrawable(res)
        // Any direction outside 0 to 3 leaves the TextView unchanged.
        when (direction) {
            0 -> textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            1 -> textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
            2 -> textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            3 -> textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable)
        }
    }
}
