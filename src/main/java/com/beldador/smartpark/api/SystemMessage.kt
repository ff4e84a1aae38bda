/*
 * Immutable message record with read state, content and type; flags and times are all non-null
 * Strings.
 */
package com.beldador.smartpark.api

data class SystemMessage(
    val createBy: String,
    val createTime: String,
    val id: String,
    val isRead: String,
    val messageContent: String,
    val messageType: String,
    val readTime: String,
    val sendVersion: String,
    val type: String,
    val userId: String
)
