/*
 * Holds mutable registration fields; clientType defaults to "10" when the caller omits it.
 */
package com.beldador.smartpark.api

data class RegisterRo(
    var address: String,
    var code: String,
    var mobile: String,
    var password: String,
    var referrer: String,
    var sex: String,
    var userName: String,
    var clientType: String = "10"
)
