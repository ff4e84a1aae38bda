/*
 * Sends two requests to AppServerApi through NetWorkFactory and hands the results to the attached
 * view. Each method builds an observable, wraps the view callbacks in a BaseObserver, runs the
 * network work on the io scheduler and delivers results on the Android main thread. A non-null
 * payload goes to the matching view callback, and the doOnNoData hook goes to onFailData for
 * either request.
 */
package com.beldador.smartpark.ui.scancode

import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.OrderParkDetailVO
import com.beldador.smartpark.api.ParkingOrderDetailRo
import com.beldador.smartpark.api.ParkingOrderDetailVo
import com.beldador.smartpark.basemvp.BasePresenterImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ScanCodePresenter :
    BasePresenterImpl<ScanCodeContract.View>(), ScanCodeContract.Presenter {

    override fun selectParkingOrderDetail(data: ParkingOrderDetailRo) {
        val observable =
            NetWorkFactory.get().create(AppServerApi::class.java).selectParkingOrderDetail(data)
        val observer = object : BaseObserver<ParkingOrderDetailVo>() {
            override fun doOnNext(data: ParkingOrderDetailVo?, code: String, msg: String) {
                // A null payload is dropped here without calling onFailData, and a null mView
                // drops the result as well.
                data?.let { mView?.onParkingOrderDetailData(data) }
            }

            override fun doOnNoData() {
                mView?.onFailData()
            }
        }
        // Disposal also runs on the io scheduler, while observeOn keeps the view callbacks on the
        // main thread.
        observable.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    override fun getParkInfoBySeatNum(seatNum: String) {
        val observable =
            NetWorkFactory.get().create(AppServerApi::class.java).getParkInfoBySeatNum(seatNum)
        val observer = object : BaseObserver<OrderParkDetailVO>() {
            override fun doOnNext(data: OrderParkDetailVO?, code: String, msg: String) {
                data?.let { mView?.onParkInfoBySeatNum(data) }
            }

            override fun doOnNoData() {
                mView?.onFailData()
            }
        }
        observable.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }
}
