/*
 * Extension that swaps in a copy of the filter array with a LengthFilter appended.
 */
package com.beldador.commonlib.extension

import android.text.InputFilter
import android.widget.EditText

/**
 * 限制输入框最大长度，保留已有的其他过滤器
 */
fun EditText.maxlength(length: Int) {
    filters = filters + InputFilter.LengthFilter(length)
}
