/*
 * Holds one configuration entry (key, value, label, sort, timestamps), with each field stored as a
 * String.
 */
package com.beldador.smartpark.api

data class ValueByKeyVo(
    val configKey: String,
    val configValue: String,
    val createTime: String,
    val description: String,
    val id: String,
    val label: String,
    val sort: String,
    val type: String,
    val value: String,
    val updateTime: String
    )
