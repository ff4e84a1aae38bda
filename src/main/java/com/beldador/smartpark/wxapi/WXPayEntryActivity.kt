/*
 * Receives WeChat payment results: onCreate builds an IWXAPI with WX_API and hands it the
 * launching intent, and onNewIntent does the same for later intents, so the SDK calls back onResp
 * or onReq on this handler. onResp acts on the error code with a toast; on success it may open
 * PayCompleteActivity and posts refresh and close events on RxBus, then finishes. onReq only logs.
 */
package com.beldador.smartpark.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.beldador.commonlib.bean.RxSubinfo
import com.beldador.commonlib.extension.log
import com.beldador.commonlib.key.FINISH_PAY_PAGE_TYPE
import com.beldador.commonlib.key.REFRESH_HOME_CAR_INFO
import com.beldador.commonlib.key.REFRESH_ME_BALANCE
import com.beldador.commonlib.key.WX_API
import com.beldador.commonlib.utils.RxBus
import com.beldador.commonlib.utils.ToastMgr
import com.beldador.smartpark.extension.getOrderId
import com.beldador.smartpark.extension.getWxPayType
import com.beldador.smartpark.ui.activity.PayCompleteActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The api must exist before handleIntent, or the launching intent is never dispatched.
        api = WXAPIFactory.createWXAPI(this, WX_API)
        api?.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq) {
        log("onReq=onReq")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent current when the activity is reused, before the new intent is
        // dispatched.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    override fun onResp(baseResp: BaseResp) {

        // Code 0 is success; -1 and -2 below also finish, while any other code leaves the screen
        // open.
        if (baseResp.errCode == 0) {
            ToastMgr.show("支付成功")
            // Only pay type 1 opens the completion page, passing the stored order id as
            // "order_id".
            if (getWxPayType() == 1) {
                val intent = Intent(this, PayCompleteActivity::class.java)
                intent.putExtra("order_id", getOrderId())
                this.startActivity(intent)
            }
            RxBus.get().post(
                RxSubinfo(
                    REFRESH_ME_BALANCE,
                    "刷新我的余额",
                    "支付完成之后刷新我的界面的余额"
                )
            )
            RxBus.get().post(
                RxSubinfo(
                    REFRESH_HOME_CAR_INFO,
                    "刷新首页车辆订单",
                    "支付完成之后刷新首页车辆订单"
                )
            )
            // Two close events follow, one with the current pay type and one with the fixed value
            // 1; for pay type 1 both carry 1.
            RxBus.get().post(
                RxSubinfo(
                    FINISH_PAY_PAGE_TYPE,
                    "关闭支付成功之后的界面",
                    getWxPayType()
                )
            )
            RxBus.get().post(RxSubinfo(FINISH_PAY_PAGE_TYPE, "关闭支付界面", 1))
            finish()
        }

        if (baseResp.errCode == -1) {
            ToastMgr.show("支付失败")

            finish()
        }
        if (baseResp.errCode == -2) {
            ToastMgr.show("您已经取消了支付")

            finish()
        }
    }
}
