/*
 * Shows one appointment record passed in the intent under "data_bean" and lets the user pay for or
 * cancel it while its status is "1". initView fills the views and then calls initData, which
 * subscribes to RxBus and attaches the pay and cancel click handlers. Paying goes through the pay
 * dialog; on success it posts balance and home-order refresh events and closes the screen.
 * Cancelling sends a network request and closes the screen when it succeeds. The bus subscription
 * is kept until onDestroy disposes it.
 */
package com.beldador.smartpark.ui.activity

import com.beldador.commonlib.base.BaseActivity
import com.beldador.commonlib.bean.RxSubinfo
import com.beldador.commonlib.extension.isShow
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.key.FINISH_PAY_PAGE_TYPE
import com.beldador.commonlib.key.REFRESH_HOME_CAR_INFO
import com.beldador.commonlib.key.REFRESH_ME_BALANCE
import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.base.BaseResultBean
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.commonlib.utils.RxBus
import com.beldador.commonlib.utils.ToastMgr
import com.beldador.smartpark.R
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.AppointmentListVO
import com.beldador.smartpark.api.PayRO
import com.beldador.smartpark.extension.OnPayListener
import com.beldador.smartpark.extension.showPayDialog
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.subscribe_record_details_activity.*

class SubscribeRecordDetailsActivity : BaseActivity() {

    // Lazy, so the extra is read on first use in initView; a missing extra or another type makes
    // the non-null cast throw.
    private val mDataBean by lazy {
        intent.getSerializableExtra("data_bean") as AppointmentListVO
    }

    // Null until initData runs; kept so onDestroy can end the bus subscription.
    private var mBusDisposable: Disposable? = null

    override fun getLayoutRes(): Int {
        return R.layout.subscribe_record_details_activity
    }

    override fun initView() {
        titleText = "预约详情"
        tv_park_name.text = mDataBean.parkName
        tv_park_address.text = mDataBean.parkPosition
        tv_time.text = mDataBean.appointmentTime
        tv_plate.text = mDataBean.plate
        // For example, a payMoney of 12.5 is shown as "¥ 12.5".
        tv_money.text = "¥ ${mDataBean.payMoney}"
        // Only status "1" shows the pay and cancel buttons; every other status hides them.
        ll_btn.isShow(mDataBean.status == "1")

        // Any status code outside "1" to "4" leaves the label empty.
        tv_status.text = when (mDataBean.status) {
            "1" -> "待支付"
            "2" -> "已取消"
            "3" -> "已完成"
            "4" -> "已生效"
            else -> ""
        }

        initData()
    }

    override fun initData() {
        mBusDisposable = RxBus.get().subscribe(RxSubinfo::class.java) { info ->
            // Any other event type or payload is ignored; only type 16 with obj 1 closes this
            // screen, until onDestroy ends the subscription.
            if (info.type == FINISH_PAY_PAGE_TYPE && info.obj == 1) {
                finish()
            }
        }
        tv_pay_btn.onMClick {
            // The pay request lists only this record's id.
            showPayDialog(PayRO(arrayListOf(mDataBean.id), null, null, null, "0"), 1, this@SubscribeRecordDetailsActivity, object : OnPayListener {
                override fun onPaySuccess() {
                    ToastMgr.show("支付成功")

                    // Both refresh events are posted before finish so other screens can update
                    // their balance and order info.
                    RxBus.get().post(RxSubinfo(REFRESH_ME_BALANCE, "刷新我的余额", "支付完成之后刷新我的界面的余额"))
                    RxBus.get().post(RxSubinfo(REFRESH_HOME_CAR_INFO, "刷新首页车辆订单", "支付完成之后刷新首页车辆订单"))
                    finish()
                }
            })
        }
        tv_qx_btn.onMClick {
            cancelAppointment()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here stops the bus callback from calling finish after the activity is
        // destroyed.
        mBusDisposable?.dispose()
    }

    // The request runs on io threads and its result is delivered on the main thread; only a result
    // reaching doOnNext closes the screen.
    private fun cancelAppointment() {
        // 创建被观察者
        val observable: Observable<BaseResultBean<Any>> = NetWorkFactory.get().create(AppServerApi::class.java).cancelAppointment(mDataBean.id)

        // 创建观察者
        val observer: Observer<BaseResultBean<Any>> = object : BaseObserver<Any>() {
            override fun doOnNext(data: Any?, code: String, msg: String) {
                finish()
            }

            // An empty result leaves the screen open.
            override fun doOnNoData() {
            }
        }
        // 注册观察者和被观察者
        observable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }
}
