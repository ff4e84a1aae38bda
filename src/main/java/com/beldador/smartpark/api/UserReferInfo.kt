/*
 * Immutable holder for a user's referral data; every field, including counts and share limits, is
 * a String.
 */
package com.beldador.smartpark.api

data class UserReferInfo(
    val contentDesc: String,
    val giveCouponCount: String,
    val referrerCode: String,
    val referrerCount: String,
    val shareMaxCount: String,
    val surplusShareCount: String,
    val shareUrl: String
    )
