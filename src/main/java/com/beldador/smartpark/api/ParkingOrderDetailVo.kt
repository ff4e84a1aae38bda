/*
 * Pairs an order's info with its park detail in one serializable value.
 */
package com.beldador.smartpark.api

import java.io.Serializable

data class ParkingOrderDetailVo(val orderInDTO: OrderInfoVo, val orderParkDetailVO: OrderParkDetailVO) :
    Serializable
