package com.beldador.smartpark.api

import java.io.Serializable

/**
 * @desc 停车点及停车位信息
 */
data class OrderParkDetailVO(
    val parkName: String,
    val parkingPosition: String,
    val seatNum: String,
    val spaceId: String
):Serializable
{
}
