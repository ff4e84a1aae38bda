/*
 * Serializable record for one park VIP model entry, with every field held as a String except the
 * Boolean isSel.
 */
package com.beldador.smartpark.api

import java.io.Serializable

/**
 * Being a data class, equals and hashCode include isSel, so changing that var changes both
 * results.
 */
data class ParkVipModelListVo (
    val content:String,
    val createTime:String,
    val discount:String,
    val discountPrice:String,
    val id:String,
    val isDelete:String,
    val isPlatform:String,
    val originalPrice:String,
    val parkCode:String,
    val parkId:String,
    val status:String,
    val title:String,
    val updateTime:String,
    val usageModel:String,
    val vipCount:String,
    var isSel : Boolean
) : Serializable{

}
