/*
 * Holds one rule entry; every field, including count and sort, is text.
 */
package com.beldador.smartpark.api

data class Rule(
    val count: String,
    val createTime: String,
    val id: String,
    val remark: String,
    val sort: String,
    val type: String
)
