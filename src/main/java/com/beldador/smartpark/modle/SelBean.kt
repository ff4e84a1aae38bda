package com.beldador.smartpark.modle

import java.io.Serializable

/**
 * 办理月卡时选好的车牌、城市和停车场
 */
data class SelBean(
    var carnum: String = "",
    var cityId: String = "",
    var cityName: String = "",
    var parkingId: String = "",
    var parkingName: String = ""
) : Serializable
