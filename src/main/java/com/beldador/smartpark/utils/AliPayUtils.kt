/*
 * Starts an Alipay payment as soon as it is constructed. A background thread runs the blocking pay
 * call and posts its result map to a handler. The handler reports success to the listener, or
 * shows the result's memo as a toast. The handler is assigned before the thread starts, because
 * the thread sends its message through it.
 */
package com.beldador.smartpark.utils

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.beldador.commonlib.key.SDK_PAY_FLAG
import com.beldador.commonlib.utils.ToastMgr
import com.beldador.smartpark.modle.PayResult

class AliPayUtils(orderInfo: String, activity: Activity, listener: OnAliPayListener) {
    private lateinit var mHandler: Handler
    var onAliPayListener: OnAliPayListener? = listener

    init {
        val runnable = Runnable {
            val alipay = PayTask(activity)
            val result = alipay.payV2(orderInfo, true)
            val message = Message().apply {
                what = SDK_PAY_FLAG
                obj = result
            }
            mHandler.sendMessage(message)
        }
        val thread = Thread(runnable)

        // Handler() binds to the looper of the constructing thread, so construction needs a thread
        // that has a looper, and the result is handled on that thread.
        mHandler = object : Handler() {
            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)
                msg?.let {
                    it.takeIf { it.what == SDK_PAY_FLAG }?.let {
                        val result = it.obj as Map<String, String>
                        val payResult = PayResult(result)
                        payResult.result
                        if (TextUtils.equals(payResult.resultStatus, "9000")) {
                            onAliPayListener?.onAliPaySuccessData()
                        } else {
                            ToastMgr.show("${payResult.memo}")
                        }
                    }
                }
            }
        }
        thread.start()
    }

    interface OnAliPayListener {
        fun onAliPaySuccessData()
    }
}
