package com.beldador.smartpark.modle

import java.io.Serializable

/**
 * 选择列表的一项。type 为列表类型：1 车牌，2 城市，3 停车场，4 投诉类型，5 故障设备，6 故障类型。
 */
data class SelDataBean(var id: String = "", var name: String = "", var type: String = "") : Serializable
