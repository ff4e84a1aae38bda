/*
 * After a payment, asks the server for the order's free leave time, then either starts a countdown
 * at once or first polls the lock state. For type "1" replies, a Handler reposts one Runnable that
 * calls getLockState until a reply with code "200" starts the countdown or a no-data reply closes
 * the page. The handler, runnable and timer are shared by these calls, and onDestroy removes
 * pending polls and cancels the timer so neither outlives the page.
 */
package com.beldador.smartpark.ui.activity

import android.os.Handler
import android.widget.LinearLayout
import android.widget.TextView

import com.beldador.commonlib.base.BaseActivity
import com.beldador.commonlib.extension.isShow
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.R
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.FreeTimeVo
import com.beldador.smartpark.api.LockStateVo
import com.beldador.smartpark.utils.MyCountDownTimer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * @Description: 支付完成弹窗
 */
class PayCompleteActivity : BaseActivity() {

    /**
     * May be null if the extra is absent; it is passed unchanged to both server calls.
     */
    private val mOrderId by lazy { intent.getStringExtra("order_id") }
    private var mCountDownTimer: MyCountDownTimer? = null
    /**
     * Free time in milliseconds from the server; 0 until the first reply arrives.
     */
    private var mFreeTime = 0L
    /**
     * Created on the thread that builds the activity, so polls run on that thread's looper.
     */
    var handler = Handler()
    var runnable = object : Runnable { override fun run() { getLockState() } }

    override fun initData() {
        NetWorkFactory.get().create(AppServerApi::class.java).selectPayFreeTime(mOrderId)
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FreeTimeVo>() {
                override fun doOnNext(data: FreeTimeVo?, code: String, msg: String) {
                    // A reply after the page is gone starts no countdown or polling.
                    if (isDestroyed) return
                    data?.let {
                        mFreeTime = it.freeTime
                        // Type "1" shows the lock hint and waits for the lock state before
                        // counting down; any other type counts down straight away.
                        if (it.type == "1") {
                            findViewById<TextView>(R.id.tv_ds_hint).isShow(true)
                            queryState()
                        } else {
                            countDownTimer()
                        }
                    }
                }

                override fun doOnNoData() {}
            })
    }

    override fun initView() {
        titleText = "支付成功"
        initData()
        findViewById<TextView>(R.id.tv_next_btn).onMClick { finish() }
    }

    override fun getLayoutRes(): Int {
        return R.layout.pay_hint_dialog_layout
    }

    override fun onDestroy() {
        super.onDestroy()
        // stop lock-state polling once the page is gone
        handler.removeCallbacks(runnable)
        mCountDownTimer?.cancel()
    }

    private fun countDownTimer() {
        findViewById<LinearLayout>(R.id.ll_count_down_timer).isShow(true)
        findViewById<TextView>(R.id.tv_is_lock).isShow(false)
        // Integer division from milliseconds to whole minutes: 900000 gives 15, and 90000 rounds
        // down to 1.
        findViewById<TextView>(R.id.tv_hint_text).text = "请在" + (mFreeTime/60/1000).toInt() + "分钟内离场，否则将重新计费"
        mCountDownTimer = MyCountDownTimer(mFreeTime, findViewById(R.id.tv_count_down_timer))
        mCountDownTimer?.start()
    }

    private fun queryState() {
        // A zero delay still queues the first poll on the handler instead of calling getLockState
        // directly.
        handler.postDelayed(runnable, 0)
    }

    private fun getLockState() {
        NetWorkFactory.get().create(AppServerApi::class.java).getLockState(mOrderId)
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<LockStateVo>() {
                override fun doOnNext(data: LockStateVo?, code: String, msg: String) {
                    // A null result or a code other than "200" re-polls after one second, until the
                    // page is gone. The polling has no retry limit.
                    if (isDestroyed) return
                    if (data == null || data.code != "200") handler.postDelayed(runnable, 1000) else onLockStateData()
                }

                // No data ends polling and closes the page, unlike a non-"200" code, which keeps
                // polling.
                override fun doOnNoData() {
                    onLockStateFail()
                }
            })
    }

    private fun onLockStateData() {
        // Drops any queued poll so no further request follows the success.
        handler.removeCallbacks(runnable)
        findViewById<TextView>(R.id.tv_ds_hint).isShow(false)
        countDownTimer()
    }

    private fun onLockStateFail() {
        handler.removeCallbacks(runnable)
        finish()
    }
}
