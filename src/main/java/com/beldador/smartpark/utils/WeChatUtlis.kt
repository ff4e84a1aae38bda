/*
 * Launches a WeChat payment when constructed. It stores the app id in the shared WX_API value,
 * registers the app, and sends a pay request built from the server's signed fields. It then
 * records the pay type and order id through the context.
 */
package com.beldador.smartpark.utils

import android.content.Context
import com.beldador.commonlib.key.WX_API
import com.beldador.smartpark.extension.setOrderId
import com.beldador.smartpark.extension.setWxPayType
import com.beldador.smartpark.modle.WxMapBean
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信支付相关工具类
 */
class WeChatUtlis(context: Context, data: WxMapBean, type: Int, orderId: String = "") {

    init {
        WX_API = data.appid
        val msgApi = WXAPIFactory.createWXAPI(context, WX_API, true)
        msgApi.registerApp(WX_API)
        val request = PayReq()
        request.appId = data.appid
        request.partnerId = data.partnerid
        request.prepayId = data.prepayid
        // The package value is a fixed string rather than a field of data.
        request.packageValue = "Sign=WXPay"
        request.nonceStr = data.noncestr
        request.timeStamp = data.timestamp
        request.sign = data.sign
        msgApi.sendReq(request)
        context.setWxPayType(type)
        context.setOrderId(orderId)
    }
}
