/*
 * Carries one parking area's details as an immutable data class whose generated equals, hashCode
 * and copy cover all twenty-four fields.
 */
package com.beldador.smartpark.api

/**
 * No field is nullable or defaulted, so every value, timestamps held as Strings included, must be
 * supplied.
 */
data class ParkingAreaDetailsVo(
    val chargingPileNum: Int,
    val chargingPrice: String,
    val contactName: String,
    val contactNumber: String,
    val cooperationType: Int,
    val createTime: String,
    val favouriteStatus: String,
    val id: String,
    val isDelete: Int,
    val isLinkageCharge: Int,
    val latitude: Double,
    val longitude: Double,
    val parkTypeName: String,
    val parkingChargeSpacesUsed: Int,
    val parkingCode: String,
    val parkingImg: String,
    val parkingName: String,
    val parkingPosition: String,
    val parkingSpacesNum: Int,
    val parkingSpacesUsed: Int,
    val parkingType: String,
    val saturation: Int,
    val status: String,
    val updateTime: String
)
