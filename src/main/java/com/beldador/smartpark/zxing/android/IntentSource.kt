/*
 * Lists where the scan page was opened from; only NONE is defined.
 */
package com.beldador.smartpark.zxing.android

/**
 * 扫码页是从哪里打开的；本应用只从自己的页面打开。
 */
enum class IntentSource {
    NONE
}
