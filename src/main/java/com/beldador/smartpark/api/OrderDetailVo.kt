/*
 * Bundles an order record with its prepaid, discount and total amounts and its arrears records.
 */
package com.beldador.smartpark.api

data class OrderDetailVo (
    val orderInfo: OrderInfoVo,
    //预缴
    val payMoney: String,
    val discountMoney: String,
    //总的应缴
    val totalMoney: String,
    //欠费记录
    val arrearsList: ArrayList<ParkingRecord>

)
