/*
 * Mutable data class of five strings that can be reassigned after construction.
 */
package com.beldador.smartpark.api

data class InsertParkingBroken(var seatNum :String ,
var dictionaryId:String,
var photos:String,
var description:String,
var deviceType:String)
