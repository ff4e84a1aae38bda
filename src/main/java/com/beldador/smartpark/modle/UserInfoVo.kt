package com.beldador.smartpark.modle

/**
 * 登录用户资料，以 JSON 存在 "user_info" 下。sex "1" 为男；isSecretFree "0" 为未开通免密支付。
 */
data class UserInfoVo(
    var userName: String = "",
    var mobile: String = "",
    var headImg: String = "",
    var sex: String = "",
    var address: String = "",
    var finance: String = "",
    var points: String = "",
    var couponCount: String = "",
    var isSecretFree: String = "",
    var createTime: String = ""
)
