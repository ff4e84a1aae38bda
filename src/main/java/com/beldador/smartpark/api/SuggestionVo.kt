/*
 * Immutable suggestion record with reply, status and user details; every field, times and flags
 * included, is a non-null String.
 */
package com.beldador.smartpark.api

data class SuggestionVo(
    val createTime: String,
    val id: String,
    val isDelete: String,
    val status: String,
    val suggestion: String,
    val suggestionReply: String,
    val suggestionUrl: String,
    val updateTime: String,
    val userId: String,
    val mobile: String,
    val userName: String,
    val headImg: String
)
