/*
 * Callback contract with a single no-argument method for payment success.
 */
package com.beldador.smartpark.extension

interface OnPayListener {
    //支付回调
    fun onPaySuccess()
}
