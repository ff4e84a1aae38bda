/*
 * Holds one parking-lot record as an immutable value object, with every field stored as a non-null
 * String, including coordinates, counts and flags.
 */
package com.beldador.smartpark.api

/**
 * Equality, hashCode, toString and copy are generated from all 29 constructor properties, so two
 * records with the same strings are equal. Callers must parse values such as latitude or
 * parkingSpacesNum before doing arithmetic with them.
 */
data class SubscribeListVO(
    val availableParkSpaces:String,
    val chargingPileNum:String,
    val chargingPrice:String,
    val contactName:String,
    val contactNumber:String,
    val cooperationType:String,
    val createTime:String,
    val distance:String,
    val gateType:String,
    val id:String,
    val isDelete:String,
    val isLinkageCharge:String,
    val latitude:String,
    val linkageChargeEndTime:String,
    val linkageChargeStartTime:String,
    val longitude:String,
    val noRaiseLock:String,
    val oftenOpen:String,
    val parkTypeName:String,
    val parkingCode:String,
    val parkingImg:String,
    val parkingName:String,
    val parkingPosition:String,
    val parkingSpacesNum:String,
    val parkingType:String,
    val rate:String,
    val saturation:String,
    val status:String,
    val updateTime:String
)
