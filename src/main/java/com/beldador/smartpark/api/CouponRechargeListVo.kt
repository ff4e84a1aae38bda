package com.beldador.smartpark.api

/**
 * IsSel is mutable and part of data-class equality, so toggling it changes equals and hashCode.
 */
data class CouponRechargeListVo(
    val couponCount: String,
    val id: String,
    val rechargeMoney: String,
    val usedHour: String,
    var IsSel: Boolean
)
