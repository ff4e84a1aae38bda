/*
 * Pairs a read-only Long with a read-only String type.
 */
package com.beldador.smartpark.api

data class FreeTimeVo(
    val freeTime: Long,
    val type: String
)
