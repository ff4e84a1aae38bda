// Stand-in for the pickerview library (com.airsaid.pickerviewlibrary), which no registry serves: a dialog
// with one wheel over the given options; 确定 reports the chosen index.
package com.airsaid.pickerviewlibrary

import android.app.AlertDialog
import android.content.Context

class OptionsPickerView<T>(private val context: Context) {

    fun interface OnOptionsSelectListener {
        fun onOptionsSelect(options1: Int, option2: Int, options3: Int)
    }

    private var items: List<T> = emptyList()
    private var listener: OnOptionsSelectListener? = null

    fun setPicker(optionsItems: List<T>) {
        items = optionsItems
    }

    fun setOnOptionsSelectListener(listener: OnOptionsSelectListener?) {
        this.listener = listener
    }

    /** The wheel carries the tag "options1"; 确定 is the dialog's positive button. */
    fun show() {
        val wheel = PickerWheel(context, "options1")
        wheel.showItems(items.map { it.toString() })
        AlertDialog.Builder(context)
            .setTitle("请选择")
            .setView(wheelRow(context, listOf(wheel to "")))
            .setPositiveButton("确定") { _, _ ->
                if (wheel.value < items.size) {
                    listener?.onOptionsSelect(wheel.value, 0, 0)
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }
}
