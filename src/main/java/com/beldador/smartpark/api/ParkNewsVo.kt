/*
 * Holds one news record as thirteen read-only String properties; as a data class it gets
 * value-based equals, hashCode and copy.
 */
package com.beldador.smartpark.api

data class ParkNewsVo(
    val clickNum:String,
    val content:String,
    val createTime:String,
    val id:String,
    val imgUrl:String,
    val isTop:String,
    val newsType:String,
    val roundup:String,
    val sort:String,
    val status:String,
    val title:String,
    val updateTime:String,
    val userId:String
)
