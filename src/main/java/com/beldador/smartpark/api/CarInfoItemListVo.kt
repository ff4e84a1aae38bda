/*
 * Groups vehicle records into three lists by parking state, each holding CarInfoItemVo entries.
 */
package com.beldador.smartpark.api

import java.util.ArrayList

/**
 * The properties are val, but the java.util.ArrayList contents stay mutable.
 */
data class CarInfoItemListVo(
        //预约未入库
        val appointmentNotInStopCars: ArrayList<CarInfoItemVo>,
        //欠费
        val unPayStopCars: ArrayList<CarInfoItemVo>,
        //在停
        val currentStopCars: ArrayList<CarInfoItemVo>
)
