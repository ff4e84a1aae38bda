// Stand-in for the pickerview library (com.airsaid.pickerviewlibrary), which no registry serves: the wheel
// that its option, time and city dialogs are built from, a NumberPicker that also reports values set in code.
package com.airsaid.pickerviewlibrary

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView

internal class PickerWheel(context: Context, tag: String) : NumberPicker(context) {

    /** Called after the value changes, by the user or through [setValue]. */
    var onPicked: (() -> Unit)? = null

    init {
        this.tag = tag
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
        setOnValueChangedListener { _, _, _ -> onPicked?.invoke() }
    }

    override fun setValue(value: Int) {
        super.setValue(value)
        onPicked?.invoke()
    }

    /** Shows [items] as the choices (indexes 0 until size), keeping the value in range. */
    fun showItems(items: List<String>) {
        displayedValues = null
        minValue = 0
        maxValue = maxOf(items.size - 1, 0)
        displayedValues = if (items.isEmpty()) arrayOf("") else items.toTypedArray()
        wrapSelectorWheel = false
    }

    /** Shows the numbers [min]..[max], keeping the value in range. */
    fun showRange(min: Int, max: Int) {
        displayedValues = null
        minValue = min
        maxValue = max
        wrapSelectorWheel = false
    }
}

/** The wheels side by side, each followed by its unit label when one is given. */
internal fun wheelRow(context: Context, wheels: List<Pair<PickerWheel, String>>): LinearLayout =
    LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER
        val pad = (16 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        for ((wheel, unit) in wheels) {
            addView(wheel, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            if (unit.isNotEmpty()) {
                addView(TextView(context).apply { text = unit })
            }
        }
    }
