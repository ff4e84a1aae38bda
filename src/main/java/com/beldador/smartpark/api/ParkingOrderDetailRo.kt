package com.beldador.smartpark.api

/**
 * All fields default to empty strings, so a no-argument constructor exists.
 */
data class ParkingOrderDetailRo(
    var plate: String = "",
    var seatNum: String = "",
    var orderId: String = "",
    var orderCode: String = ""
)
