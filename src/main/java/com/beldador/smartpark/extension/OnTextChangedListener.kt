/*
 * Callback that receives the full text after each edit, used by setTextChangedListener.
 */
package com.beldador.smartpark.extension

interface OnTextChangedListener {
    //input输入 回调
    fun onTextChangedListener(string: String)
}
