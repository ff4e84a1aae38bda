/*
 * Presenter for the parking-subscribe screen. Each of its three methods creates an AppServerApi
 * client through NetWorkFactory, makes one request and passes a non-null result to the matching
 * view callback. Requests run on the RxJava IO scheduler, and results arrive on the Android main
 * thread. The view gets nothing when the payload is null, when doOnNoData fires, or when no view
 * is attached.
 */
package com.beldador.smartpark.ui.parkingsubscribe

import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.AppointmentRO
import com.beldador.smartpark.api.CarInfoVo
import com.beldador.smartpark.api.OrderIdVO
import com.beldador.smartpark.basemvp.BasePresenterImpl
import com.beldador.smartpark.modle.CommonListBean

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ParkingSubscribePresenter : BasePresenterImpl<ParkingSubscribeContract.View>(), ParkingSubscribeContract.Presenter {
    /**
     * Fetches the car list through selectCarInfoByUserId, which takes no argument here, and hands
     * it to onCarInfoListData.
     */
    override fun selectCarInfoList() {
        val observable = NetWorkFactory.get().create(AppServerApi::class.java).selectCarInfoByUserId()
        val observer = object : BaseObserver<CommonListBean<CarInfoVo>>() {
            override fun doOnNoData() {

            }

            override fun doOnNext(data: CommonListBean<CarInfoVo>?, code: String, msg: String) {
                if (data != null) {
                    // mView is nullable, so if the view is gone the list is dropped and no
                    // callback runs.
                    mView?.onCarInfoListData(data)
                }
            }
        }
        // subscribeOn puts the request on the IO scheduler. observeOn must come before subscribe
        // so the observer's callbacks, which call into the view, run on the main thread.
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    /**
     * Sends the appointment data to selectOrderDetailByTime and forwards the returned OrderIdVO to
     * onOrderDetailByTime.
     */
    override fun selectOrderDetailByTime(data: AppointmentRO) {
        val observable = NetWorkFactory.get().create(AppServerApi::class.java).selectOrderDetailByTime(data)
        val observer = object : BaseObserver<OrderIdVO>() {
            override fun doOnNoData() {

            }

            override fun doOnNext(data: OrderIdVO?, code: String, msg: String) {
                if (data != null) {
                    mView?.onOrderDetailByTime(data)
                }
            }
        }
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    /**
     * Uses the same pipeline as the methods above, posting the appointment to
     * insertParkingAppointment and reporting the OrderIdVO through onParkingAppointment.
     */
    override fun insertParkingAppointment(data: AppointmentRO) {
        val observable = NetWorkFactory.get().create(AppServerApi::class.java).insertParkingAppointment(data)
        val observer = object : BaseObserver<OrderIdVO>() {
            override fun doOnNoData() {

            }

            override fun doOnNext(data: OrderIdVO?, code: String, msg: String) {
                if (data != null) {
                    mView?.onParkingAppointment(data)
                }
            }
        }
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

}
