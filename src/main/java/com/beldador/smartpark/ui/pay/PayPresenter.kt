/*
 * Fetches one order's detail from the app server API and hands it to the attached view. The
 * request runs on the IO scheduler and is observed on the Android main thread, so the view
 * callback can update widgets directly.
 */
package com.beldador.smartpark.ui.pay

import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.OrderDetailRo
import com.beldador.smartpark.api.OrderDetailVo
import com.beldador.smartpark.basemvp.BasePresenterImpl

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PayPresenter : BasePresenterImpl<PayContract.View>(), PayContract.Presenter {

    override fun selectOrderDetail(data: OrderDetailRo) {
        NetWorkFactory.get().create<AppServerApi>(AppServerApi::class.java)
                .selectOrderDetail(data)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<OrderDetailVo?>() {
                    // A null payload is dropped, and nothing is delivered once the view has
                    // detached.
                    override fun doOnNext(data: OrderDetailVo?, code: String, msg: String) {
                        data?.let {
                            mView?.onOrderDetailData(it)
                        }
                    }

                    // An empty response gets no view callback.
                    override fun doOnNoData() {
                    }
                })
    }
}
