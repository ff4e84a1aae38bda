/*
 * A plain class, so instances compare by reference rather than by field values.
 */
package com.beldador.smartpark.api

class PayVO(
    val resultInfo: String,
    val appId: String,
    val nonceStr: String,
    val partnerId: String,
    val prepayId: String,
    val sign: String,
    val timeStamp: String
)
