/*
 * Runs payment for orders and recharges through AppServerApi.pay. showPayDialog shows a bottom
 * dialog where the user picks balance, WeChat or Alipay, then on confirm writes that choice into
 * the PayRO and sends it. rechargePay sends a PayRO whose payType the caller has already set. Both
 * handle the response on the main thread and branch on the pay type. Balance reports success at
 * once, Alipay passes resultInfo to AliPayUtils and reports success from its callback, and WeChat
 * builds a WxMapBean from the response fields for WeChatUtlis.
 */
package com.beldador.smartpark.extension

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.commonlib.utils.DialogViewUtil
import com.beldador.smartpark.R
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.PayRO
import com.beldador.smartpark.api.PayVO
import com.beldador.smartpark.modle.WxMapBean
import com.beldador.smartpark.utils.AliPayUtils
import com.beldador.smartpark.utils.WeChatUtlis
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.DecimalFormat

fun Context.showPayDialog(payRO: PayRO, type: Int, activity: Activity, onPayListener: OnPayListener) {
    // Captured by the three click handlers and read again on confirm and in the response callback,
    // so the last tapped option decides both the request and how its response is handled.
    var mPayType = "balance"
    // Only type 1 takes an order id, which needs orderIds to be non-empty; every other type passes
    // an empty string on to WeChatUtlis.
    val orderId = if (type == 1) payRO.orderIds[0] else ""
    DialogViewUtil(this)
            .setDialogView(R.layout.sel_pay_mode_dialog_layout)
            .getDialogView { dialogView ->
                dialogView.run {
                    val mBalanceBtn = findViewById<TextView>(R.id.tv_balance_btn)
                    val mWeChatBtn = findViewById<TextView>(R.id.tv_we_chat_btn)
                    val mAliPayBtn = findViewById<TextView>(R.id.tv_ali_pay_btn)
                    // Each handler disables the tapped button and enables the other two, so the
                    // disabled button marks the current choice.
                    mBalanceBtn.onMClick {
                        mPayType = "balance"
                        mBalanceBtn.isEnabled = false
                        mWeChatBtn.isEnabled = true
                        mAliPayBtn.isEnabled = true
                    }
                    mWeChatBtn.onMClick {
                        mPayType = "app"
                        mBalanceBtn.isEnabled = true
                        mWeChatBtn.isEnabled = false
                        mAliPayBtn.isEnabled = true
                    }
                    mAliPayBtn.onMClick {
                        mPayType = "ali"
                        mBalanceBtn.isEnabled = true
                        mWeChatBtn.isEnabled = true
                        mAliPayBtn.isEnabled = false
                    }
                }
            }
            .setTextById(R.id.tv_balance_btn, "余额支付(" + StringBuilder().append('¥').append(
                    getUserInfo().finance.let { finance ->
                        // A zero balance is shown as "0" instead of "0.00"
                        val df = DecimalFormat("#0.00")
                        // For example, a finance value of 12.5 formats to "12.50" and shows
                        // "¥12.50", while 0 or 0.001 both format to "0.00" and show "¥0".
                        if (df.format(finance.toDouble()) == "0.00") "0" else df.format(finance.toDouble())
                    }).toString() + ")")
            .setDismissOnClickListenerById(R.id.tv_confirm_btn) {
                // Set right before the request so the server receives the final selection; the
                // same click also dismisses the dialog.
                payRO.payType = mPayType
                NetWorkFactory.get()
                        .create(AppServerApi::class.java)
                        .pay(payRO)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : BaseObserver<PayVO>() {
                            override fun doOnNext(data: PayVO?, code: String, msg: String) {
                                data?.apply {
                                    // mPayType equals payRO.payType here because it was copied in
                                    // on confirm; any other value does nothing.
                                    when (mPayType) {
                                        "balance" -> onPayListener.onPaySuccess()
                                        "app" -> WeChatUtlis(activity, WxMapBean(appId, nonceStr, partnerId, prepayId, sign, timeStamp), type, orderId)
                                        "ali" -> {
                                            // Success reaches onPayListener only through this
                                            // callback; nothing here reports an Alipay failure.
                                            AliPayUtils(resultInfo, activity, object : AliPayUtils.OnAliPayListener {
                                                override fun onAliPaySuccessData() {
                                                    onPayListener.onPaySuccess()
                                                }
                                            })
                                        }
                                    }
                                }
                            }

                            // A response with no data gets no callback, so the caller is not
                            // notified.
                            override fun doOnNoData() {}
                        })
            }
            .setDismissOnClickListenerById(R.id.iv_cancel_btn)
            .setNotCanceledOnTouchOutside()
            .setGravity(Gravity.BOTTOM)
            .show()
}

/**
 * Only "ali" and "app" are handled, so a balance or unknown payType gets no callback. WeChat gets
 * type 4 and no order id, and onPayListener is never called on that path.
 */
fun rechargePay(payRO: PayRO, activity: Activity, onPayListener: OnPayListener) {
    NetWorkFactory.get()
            .create(AppServerApi::class.java)
            .pay(payRO)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<PayVO>() {
                override fun doOnNext(data: PayVO?, code: String, msg: String) {
                    data?.apply {
                        when (payRO.payType) {
                            "ali" -> {
                                AliPayUtils(resultInfo, activity, object : AliPayUtils.OnAliPayListener {
                                    override fun onAliPaySuccessData() {
                                        onPayListener.onPaySuccess()
                                    }
                                })
                            }
                            "app" -> {
                                WeChatUtlis(activity, WxMapBean(appId, nonceStr, partnerId, prepayId, sign, timeStamp), 4)
                            }
                        }
                    }
                }

                override fun doOnNoData() {}
            })
}
