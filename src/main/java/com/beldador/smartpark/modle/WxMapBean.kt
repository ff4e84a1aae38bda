package com.beldador.smartpark.modle

/**
 * 微信支付请求参数
 */
data class WxMapBean(
    var appid: String,
    var noncestr: String,
    var partnerid: String,
    var prepayid: String,
    var sign: String,
    var timestamp: String
)
