/*
 * Holds one row of the list that selectMyAppointment returns; implementing Serializable lets an
 * instance be put into an Intent or Bundle as is.
 */
package com.beldador.smartpark.api

import java.io.Serializable

data class AppointmentListVO(
    val appointmentTime: String,//预约停车时间
    val createTime: String,
    val id: String,
    val orderInId: String,
    val parkId: String,//车场id
    val parkName: String,//车场名称
    val parkPosition: String,//停车点位置
    val payMoney: String,//费用
    val plate: String,//车牌
    val spaceId: String,
    val status: String, //订单状态
    val updateTime: String,
    val userId: String
): Serializable
