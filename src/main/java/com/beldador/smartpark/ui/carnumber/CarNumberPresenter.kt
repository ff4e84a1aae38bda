/*
 * Sends the plate screen's three server requests. Each one builds an AppServerApi through
 * NetWorkFactory, subscribes on the io scheduler, and delivers results on the Android main thread
 * to a BaseObserver. The observer forwards results to mView through a safe call, so they are
 * dropped when no view is attached. doOnNoData is empty in all three observers, so that case never
 * reaches the view.
 */
package com.beldador.smartpark.ui.carnumber

import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.CountVo
import com.beldador.smartpark.api.OrderUserId
import com.beldador.smartpark.api.ParkingOrderDetailRo
import com.beldador.smartpark.api.ParkingOrderDetailVo
import com.beldador.smartpark.api.PlateRo
import com.beldador.smartpark.basemvp.BasePresenterImpl

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CarNumberPresenter : BasePresenterImpl<CarNumberContract.View>(), CarNumberContract.Presenter {
    override fun bindingCarNum(data: PlateRo) {
        NetWorkFactory.get().create(AppServerApi::class.java)
                .insertUserCar(data)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<Any>() {
                    // The response code is forwarded whatever the payload is, and the view decides
                    // between success and the "402" case from the code alone.
                    override fun doOnNext(data: Any?, code: String, msg: String) {
                        mView?.onBindingCarNumData(code)
                    }

                    override fun doOnNoData() {

                    }
                })
    }

    override fun selectParkingOrderDetail(data: ParkingOrderDetailRo) {
        NetWorkFactory.get().create(AppServerApi::class.java)
                .selectParkingOrderDetail(data)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ParkingOrderDetailVo>() {
                    override fun doOnNext(data: ParkingOrderDetailVo?, code: String, msg: String) {
                        // A null payload is ignored, so the view gets no callback and the screen
                        // stays as it is.
                        if (data != null) {
                            mView?.onParkingOrderDetailData(data)

                        }
                    }

                    override fun doOnNoData() {

                    }
                })
    }

    /**
     * The plate string is wrapped in OrderUserId for the request body.
     */
    override fun selectPlateAllOrderCount(plate: String) {
        NetWorkFactory.get().create(AppServerApi::class.java)
                .selectPlateAllOrderCount(OrderUserId(plate))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<CountVo>() {
                    override fun doOnNext(data: CountVo?, code: String, msg: String) {
                        // When the payload is null, onOrderCount is not called, so binding never
                        // starts for this attempt.
                        if (data != null) {
                            // The count is passed on as the raw string from CountVo, not parsed
                            // here.
                            mView?.onOrderCount(data.count)
                        }
                    }

                    override fun doOnNoData() {

                    }

                })
    }
}
