package com.beldador.commonlib.bean

/**
 * An event posted on RxBus: type says what happened, obj carries its value.
 */
data class RxSubinfo<T>(val type: Int, val desc: String, val obj: T)
