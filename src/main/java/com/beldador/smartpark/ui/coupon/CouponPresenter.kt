/*
 * Fetches one page of coupons from the app server API and reports the result to the view. The
 * request runs on an IO thread and results arrive on the main thread.
 */
package com.beldador.smartpark.ui.coupon

import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.MyCouponList
import com.beldador.smartpark.api.PageRo
import com.beldador.smartpark.basemvp.BasePresenterImpl
import com.beldador.smartpark.modle.CommonListBean

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CouponPresenter : BasePresenterImpl<CouponContract.View>(),CouponContract.Presenter {
    override fun selectMyCouponList(refreshState: Int,data: PageRo) {
        val observable = NetWorkFactory.get().create(AppServerApi::class.java).selectMyCouponList(data)
        // The callbacks touch views, so observeOn delivers them on the main thread while the
        // request itself runs on IO.
        observable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<CommonListBean<MyCouponList>>() {
            override fun doOnNext(bean: CommonListBean<MyCouponList>?, code: String, msg: String) {
                // A null or empty list counts as a failure, so the view's data callback always
                // gets at least one item.
                if (bean?.list == null || bean.list!!.isEmpty()) {
                    mView?.onMyCouponListFail(refreshState)
                    return
                }
                mView?.onMyCouponListData(refreshState, bean)
            }

            override fun doOnNoData() {
                mView?.onMyCouponListFail(refreshState)
            }
        })
    }
}
