/*
 * Request holding a verification-code type and mobile number, both unvalidated strings.
 */
package com.beldador.smartpark.api

data class SendCodeRo(
    var codeType: String, // 验证码类型
    var mobile: String    // 手机号
)
