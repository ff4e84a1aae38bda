package com.beldador.smartpark.api

//车辆列表实体
data class CarInfoItemVo(
        //预约上限时间
        val appointmentStartTime: String,
        //入场时间
        val enterTime: String,
        //预约时间
        val appointmentTime: String,
        val id: String,
        //入库图片
        val inPic: String,
        val latitude: Double,
        //欠费车辆离开时间
        val leaveTime: String,
        val longitude: Double,
        val parkingName: String,
        val plate: String,
        //车位编号
        val seatNum: String
)
