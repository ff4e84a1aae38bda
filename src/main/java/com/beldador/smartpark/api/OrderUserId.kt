package com.beldador.smartpark.api

/**
 * @desc 车主相关信息
 */
data class OrderUserId(
    // 车牌号
    var plate:String,
    // 车主唯一标识（车牌号）
    var type:String ="1"
)
