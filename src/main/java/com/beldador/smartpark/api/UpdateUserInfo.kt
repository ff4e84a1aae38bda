/*
 * Groups four read-only profile strings; none is nullable, so each must be given.
 */
package com.beldador.smartpark.api

data class UpdateUserInfo(

    val address: String,
    val headImg: String,
    val sex: String,
    val userName: String
)
