/*
 * Holds login request fields; code and loginType have defaults, so a caller may pass only mobile
 * and password.
 */
package com.beldador.smartpark.api

data class LoginRo(var mobile: String, var password: String, var code: String = "", var loginType: String = "0")
