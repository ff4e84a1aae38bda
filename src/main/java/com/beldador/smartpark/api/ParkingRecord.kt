package com.beldador.smartpark.api

import java.io.Serializable

/**
 * Only isCheck and isCurrent are mutable; isCheck has no default, isCurrent defaults false.
 */
data class ParkingRecord(val arrearsAmount:String,val enterTime:String,val id:String,val latitude:String,
                         val leaveTime:String,val longitude:String,val parkId:String,val parkName:String,
                         val payAmount:String,val plate:String,val plateColor:String,val inPic:String,
                         val outPic:String,var isCheck:Boolean,var isCurrent:Boolean=false):Serializable
