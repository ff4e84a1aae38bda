/*
 * Sends a parking-invoice insert request through the AppServerApi service built by NetWorkFactory,
 * and tells the attached view once BaseObserver hands back a result. The request runs on the io
 * scheduler and the callback on the Android main thread, so the view is only touched on the UI
 * thread.
 */
package com.beldador.smartpark.ui.openinvoice

import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.InsertParkingInvoiceRo
import com.beldador.smartpark.basemvp.BasePresenterImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class OpenInvoicePresenter : BasePresenterImpl<OpenInvoiceContract.View>(), OpenInvoiceContract.Presenter {
    override fun insertParkingInvoice(data: InsertParkingInvoiceRo) {
        val observable = NetWorkFactory.get().create(AppServerApi::class.java).insertParkingInvoice(data)
        val observer = object : BaseObserver<Any>() {
            override fun doOnNext(data: Any?, code: String, msg: String) {
                mView?.onSuccessData()
            }

            // When BaseObserver reports no data, nothing reaches the view, so onSuccessData is not
            // called in that case.
            override fun doOnNoData() {
            }
        }
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }
}
