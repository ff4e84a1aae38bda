/*
 * Bundles content, mobile and ids for a park; complainType is 1 unless given.
 */
package com.beldador.smartpark.api

data class ParkingComplainRo(
    val content: String,
    val dictionaryId: String,
    val mobile: String,
    val parkId: String,
    val complainType: Int = 1
)
