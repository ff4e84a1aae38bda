/*
 * Fetches one page of parking appointments and routes it to the view, handing refreshState back
 * unchanged so the view knows whether to replace or append. The request runs on the io scheduler
 * and the callbacks on the main thread.
 */
package com.beldador.smartpark.ui.subscribelist

import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.SubscribeListVO
import com.beldador.smartpark.api.SubscribePageRO
import com.beldador.smartpark.basemvp.BasePresenterImpl
import com.beldador.smartpark.modle.CommonListBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SubscribeListPresenter: BasePresenterImpl<SubscribeListContract.View>(), SubscribeListContract.Presenter {

    override fun selectParkingAppointmentList(refreshState: Int, data: SubscribePageRO) {
        var observable = NetWorkFactory.get().create(AppServerApi::class.java).selectParkingAppointmentList(data)
        var observer: BaseObserver<CommonListBean<SubscribeListVO>> = object : BaseObserver<CommonListBean<SubscribeListVO>>() {
            override fun doOnNext(bean: CommonListBean<SubscribeListVO>?, code: String, msg: String) {
                // A null bean or an empty list counts as failure, which lets the view end paging
                // without advancing its page counter.
                if (bean != null && !bean.list.isNullOrEmpty()) {
                    mView?.onParkingAppointmentListData(refreshState,bean)
                } else {
                    mView?.onParkingAppointmentListFail(refreshState)
                }
            }

            override fun doOnNoData() {
                // A no-data response takes the same failure path as an empty list.
                mView?.onParkingAppointmentListFail(refreshState)
            }
        }
        observable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }
}
