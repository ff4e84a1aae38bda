/*
 * Holds one payment record; payType and application each pair with a name field, and amounts stay
 * strings.
 */
package com.beldador.smartpark.api

data class UserPayBill(
    val application: String,
    val applicationName: String,
    val id: String,
    val payMoney: String,
    val payTime: String,
    val payType: String,
    val payTypeName: String,
    val pointNum: String,
    val refundMoney: String
)
