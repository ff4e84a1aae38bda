/*
 * Carries a coupon's usedHour value as a read-only String field.
 */
package com.beldador.smartpark.api

data class CouponModel (
    val usedHour: String
)
