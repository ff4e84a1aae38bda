/*
 * Input filter that checks the whole text the edit would produce, not just the typed characters.
 */
package com.beldador.commonlib.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * 金额输入：只允许数字和一个小数点，小数点后最多两位
 */
class DigitsValueFilter : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val input = source.subSequence(start, end).toString()
        val result = dest.substring(0, dstart) + input + dest.substring(dend)
        // With "12.3", typing 4 gives "12.34", which passes because null keeps the input. Typing 5
        // next gives "12.345", and returning "" drops it.
        return if (VALUE.matches(result)) null else ""
    }

    companion object {
        private val VALUE = Regex("\\d*\\.?\\d{0,2}")
    }
}
