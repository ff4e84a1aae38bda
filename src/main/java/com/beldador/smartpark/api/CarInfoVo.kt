package com.beldador.smartpark.api

//车辆信息
data class CarInfoVo(
    val createTime: String,
    val id: String,
    val isDefault: String,
    val isInsensate: String,
    val plate: String,
    val status: String,
    val updateTime: String,
    val userId: String,
    val vin: String
)
