/*
 * Holds one VIP card's park, plate and validity dates; residueDays is the only field typed as Int.
 */
package com.beldador.smartpark.api

data class UserVipCard(
    val city: String,
    val endTime: String,
    val id: String,
    val parkId: String,
    val parkingName: String,
    val plate: String,
    val residueDays: Int,
    val startTime: String,
    val title: String,
    val warning: String
    )
