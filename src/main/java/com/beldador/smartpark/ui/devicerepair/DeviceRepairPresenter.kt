/*
 * Sends a parking-broken report built from InsertParkingBroken to the server through AppServerApi.
 * The request runs on the io scheduler, and its result comes back on the Android main thread. When
 * a result item arrives, the attached view is told through onSuccessData.
 */
package com.beldador.smartpark.ui.devicerepair

import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.InsertParkingBroken
import com.beldador.smartpark.basemvp.BasePresenterImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DeviceRepairPresenter : BasePresenterImpl<DeviceRepairContract.View>(), DeviceRepairContract.Presenter {
    override fun insertParkingBroken(data: InsertParkingBroken) {
        NetWorkFactory.get().create(AppServerApi::class.java)
                .insertParkingBroken(data)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<Any?>() {
                    override fun doOnNext(data: Any?, code: String, msg: String) {
                        // The safe call means nothing happens if no view is attached when the
                        // response arrives.
                        mView?.onSuccessData()
                    }

                    // An empty response gives no callback, so the view hears neither success nor
                    // failure in that case.
                    override fun doOnNoData() {
                    }
                })
    }
}
