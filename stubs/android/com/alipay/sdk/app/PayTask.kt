// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): the served SDK pays through Alipay's servers,
// which no run may reach, so this one never pays. payV2 answers as the SDK does when the payment cannot be
// made: a resultStatus other than "9000", a memo saying why, and no result.
package com.alipay.sdk.app

import android.app.Activity

class PayTask(activity: Activity) {

    fun payV2(orderInfo: String?, isShowPayLoading: Boolean): Map<String, String> =
        mapOf("resultStatus" to "6002", "memo" to "支付宝服务不可用", "result" to "")
}
