/*
 * Holds one parking area's values: location, contact details, space and charging counts, price,
 * favourite flag and status text.
 */
package com.beldador.smartpark.api

/**
 * Every property is a non-null val with no default, so each must be supplied when constructing it.
 */
data class NearbyParkingAreaVo(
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
    val parkingName: String,
    val parkingPosition: String,
    val parkingSpacesNum: Int,
    val parkingSpacesUsed: Int,
    val parkingType: String,
    val saturation: Int,
    val status: String,
    val updateTime: String
)
