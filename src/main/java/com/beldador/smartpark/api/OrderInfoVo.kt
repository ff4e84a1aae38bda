/*
 * Carries one parking order's fields, all held as strings except free time, which is a Long.
 */
package com.beldador.smartpark.api

import java.io.Serializable

/**
 * Implements java.io.Serializable so instances can be written to an object stream; all fields are
 * String or Long, which are serializable themselves.
 */
data class OrderInfoVo (
    val advancePayment: String,
    val appointmentEndTime: String,
    val appointmentStartTime: String,
    val createTime: String,
    val enterTime: String,
    val leaveTime: String,
    val id: String,
    val inPic: String,
    val locationIdIn: String,
    val parkId: String,
    val parkingName: String,
    val parkingType: String,
    val payAmount: String,
    val payTime: String,
    val plate: String,
    val plateColor: String,
    val seatNum: String,
    val spaceId: String,
    val updateTime: String,
    val userId: String,
    val userMobile: String,
    val userName: String,
    val type:String,
    val parkName:String,
    val freeTime:Long

): Serializable
