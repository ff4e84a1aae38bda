/*
 * Holds six read-only string fields; equality and copy come from the data class.
 */
package com.beldador.smartpark.api

data class DictionaryVo(
    val createTime: String,
    val id: String,
    val isDelete: String,
    val type: String,
    val updateTime: String,
    val value: String
)
