package com.beldador.smartpark.api

/**
 * 检验验证码和密码是否正确的参数类
 */
data class CheckVerificationCodeAndPasswordRo (
    var code: String,
    var mobile: String,
    var password:String)
