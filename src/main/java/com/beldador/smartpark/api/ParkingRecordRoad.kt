/*
 * Immutable record of one parking stay: times, photos, location, plate, status and amounts.
 */
package com.beldador.smartpark.api

/**
 * Only payAmount is an Int; every other field is a String.
 */
data class ParkingRecordRoad(

    val arrearsAmount: String,
    val enterTime: String,
    val id: String,
    val inPic: String,
    val latitude: String,
    val leaveTime: String,
    val longitude: String,
    val outPic: String,
    val parkId: String,
    val parkName: String,
    val payAmount: Int,
    val parkingPosition: String,
    val plate: String,
    val status: String,

    val plateColor: String
)
