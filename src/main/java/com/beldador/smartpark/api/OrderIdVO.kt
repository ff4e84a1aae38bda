/*
 * Pairs an order id with its payment amount, both held as mutable strings.
 */
package com.beldador.smartpark.api

data class OrderIdVO (
    var orderId:String,
    var payMoney:String
)
