package com.beldador.smartpark.api

/**
 * isSel is mutable and part of data-class equality, so toggling it changes equals and hashCode.
 */
data class CouponRechargeListVo(
    val couponCount: String,
    val id: String,
    val rechargeMoney: String,
    val usedHour: String,
    var isSel: Boolean
)
