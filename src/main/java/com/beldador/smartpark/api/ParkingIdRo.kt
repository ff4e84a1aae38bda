/*
 * Holds a mutable parkId; usageModel is the string "0" unless passed.
 */
package com.beldador.smartpark.api

data class ParkingIdRo(
    var parkId: String,
    var usageModel: String = "0"
)
