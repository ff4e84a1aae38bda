/*
 * Holds one charge rule as plain string fields, plus a mutable list of TimeMessageVo time entries.
 */
package com.beldador.smartpark.api

data class ChargeRulesVo (
    val billingThreshold: String,
    val charge: String,
    val chargeName: String,
    val chargeRuleTimes: String,
    val freeTime: String,
    val outFreeTime: String,
    val timeMessage: MutableList<TimeMessageVo>,
    val topMoney: String,
    val type: String
)
