/*
 * Holds the fields of a VIP order request; payType and orderType have defaults, and only nickName
 * and city can be reassigned.
 */
package com.beldador.smartpark.api

data class InsertVipOrderRo(val plate:String,val modelId:String,val parkId:String,val payment:String,
                            var nickName:String,var city:String, val payType:String="1",val orderType:String="0")
