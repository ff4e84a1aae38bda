/*
 * Pairs a park id with a status string in one mutable data object.
 */
package com.beldador.smartpark.api

data class ParkFavouriteRo(var parkId: String,
                           var status: String)
