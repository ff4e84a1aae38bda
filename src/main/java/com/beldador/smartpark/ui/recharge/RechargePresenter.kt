/*
 * Loads the coupon recharge list from the app server API and passes it to the attached view.
 * Subscription and teardown run on the IO scheduler, and delivery happens on the main thread.
 */
package com.beldador.smartpark.ui.recharge

import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.CouponRechargeListVo
import com.beldador.smartpark.basemvp.BasePresenterImpl
import com.beldador.smartpark.modle.CommonListBean

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RechargePresenter : BasePresenterImpl<RechargeContract.View>(), RechargeContract.Presenter {
    override fun getCouponRechargeList() {
        NetWorkFactory.get().create<AppServerApi>(AppServerApi::class.java)
            .getCouponRechargeList()
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CommonListBean<CouponRechargeListVo>>() {
                override fun doOnNext(
                    data: CommonListBean<CouponRechargeListVo>?,
                    code: String,
                    msg: String
                ) {
                    // Only a non-null list is forwarded, and the safe call on mView skips delivery
                    // after the view has detached.
                    data?.let {
                        mView?.onCouponRechargeListData(data)
                    }

                }

                // An empty response leaves the view as it is, with no callback.
                override fun doOnNoData() {

                }
            })
    }
}
