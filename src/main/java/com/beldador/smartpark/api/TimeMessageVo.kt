/*
 * Holds one priced time window as strings, plus nested windows of the same type.
 */
package com.beldador.smartpark.api

data class TimeMessageVo(

    val endTime: String,
    val startTime: String,
    val unitMoney: String,
    val unitTime: String,
    val limitMoney: String,
    val list: List<TimeMessageVo>
)
