/*
 * Identifies an order by id; the coupon and points fields default to empty strings.
 */
package com.beldador.smartpark.api

data class OrderDetailRo(
    var id: String,
    var couponId: String = "",
    var isUsePoints: String = ""
)
