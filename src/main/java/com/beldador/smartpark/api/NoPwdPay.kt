/*
 * Pairs two mutable integers: a pay type and a status.
 */
package com.beldador.smartpark.api

data class NoPwdPay(
    var payType:Int,
    var status:Int
)
