/*
 * Holds one payment record with every field a string except isCheck, the only mutable property.
 */
package com.beldador.smartpark.api

data class PayRecord(
    val application: String,
    val id: String,
    val parkId: String,
    val parkName: String,
    val payAmount: String,
    val payTime: String,
    val payType: String,
    val transactionId: String,
    val userName: String,
    var isCheck: Boolean
)
