/*
 * A serializable record of a park's id, name, distance and address, all stored as strings.
 */
package com.beldador.smartpark.modle

import java.io.Serializable

data class ParkingInfo(var parkId:String,var parkName:String,var distance:String,var address:String): Serializable
