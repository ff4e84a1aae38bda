/*
 * Pairs the old password with the new one; both fields stay mutable.
 */
package com.beldador.smartpark.api

data class UpDatePassWordRO(
    var oldPassword: String,
    var password: String
)
