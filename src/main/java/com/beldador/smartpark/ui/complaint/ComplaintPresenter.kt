/*
 * Carries out the complaint screen's two server requests through AppServerApi, which is built from
 * NetWorkFactory. Each request runs on the IO scheduler, and its result is delivered on the
 * Android main thread. A BaseObserver then hands the result to the attached view. Because mView is
 * null-checked, a result that arrives after the view is gone is dropped. The no-data callbacks are
 * empty, so the view is told nothing in that case.
 */
package com.beldador.smartpark.ui.complaint

import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.ParkingComplainRo
import com.beldador.smartpark.basemvp.BasePresenterImpl
import com.beldador.smartpark.modle.CommonListBean
import com.beldador.smartpark.modle.SelDataBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ComplaintPresenter : BasePresenterImpl<ComplaintContract.View>(), ComplaintContract.Presenter{

    override fun getChildCityPark(id: String) {
        val observable = NetWorkFactory
            .get()
            .create(AppServerApi::class.java)
            .getChildCityPark(id)

        val observer = object : BaseObserver<CommonListBean<SelDataBean>>() {
            override fun doOnNext(data: CommonListBean<SelDataBean>?, code: String, msg: String) {
                // A null body is dropped, so the view is never called with null.
                data?.let {
                    mView?.onChildCityParkData(data)
                }
            }

            override fun doOnNoData() {
            }

        }
        // Observing on the main thread lets the view update its widgets directly in its callbacks.
        observable.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    override fun insertParkingComplain(data: ParkingComplainRo) {
        val observable = NetWorkFactory
            .get()
            .create(AppServerApi::class.java)
            .insertParkingComplain(data)

        val observer = object : BaseObserver<Any>() {
            // The response body is ignored. Any value delivered here counts as a successful
            // complaint.
            override fun doOnNext(data: Any?, code: String, msg: String) {
                mView?.onParkingComplainData()
            }

            override fun doOnNoData() {
            }

        }
        observable.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }
}
