/*
 * Carries a coordinate plus paging and distance values, which default to page 1, 10 per page and
 * 6.
 */
package com.beldador.smartpark.api

data class NearbyParkingAreaRo(
    val latitude: Double,
    val longitude: Double,
    val currentPage: Int = 1,
    val differDistance: Int = 6,
    val pageSize: Int = 10
)
