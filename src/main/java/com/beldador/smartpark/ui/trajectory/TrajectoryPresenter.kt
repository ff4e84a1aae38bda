/*
 * Runs the two network requests for the trajectory screen and passes their results to the attached
 * view. Each method builds the service from NetWorkFactory, performs the call on the io scheduler
 * and delivers the result on the Android main thread. Because of this, the view callbacks can
 * update widgets directly.
 */
package com.beldador.smartpark.ui.trajectory

import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.CarInfoVo
import com.beldador.smartpark.api.ParkingRecordRoad
import com.beldador.smartpark.basemvp.BasePresenterImpl
import com.beldador.smartpark.modle.CommonListBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TrajectoryPresenter : BasePresenterImpl<TrajectoryContract.View>(), TrajectoryContract.Presenter {
    override fun getMyCarInfoList() {
        val observable = NetWorkFactory.get().create(AppServerApi::class.java).selectCarInfoByUserId()
        val observer = object : BaseObserver<CommonListBean<CarInfoVo>>() {
            // Non-null data is forwarded to the view; a null body or a null mView leads to no
            // callback at all.
            override fun doOnNext(data: CommonListBean<CarInfoVo>?, code: String, msg: String) {
                data?.let {
                    mView?.onMyCarInfoListData(it)
                }
            }

            // When there is no data nothing reaches the view, so the car picker does not open.
            override fun doOnNoData() {
            }

        }
        observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    override fun selectParkingRecordRoad(plate: String,startTime:String) {
        // Plate and date are passed through unchanged from the activity, where the date is
        // formatted as yyyy-MM-dd.
        val observable = NetWorkFactory.get().create(AppServerApi::class.java).selectParkingRecordRoad(plate,startTime)
        val observer = object : BaseObserver<CommonListBean<ParkingRecordRoad>>() {
            override fun doOnNext(data: CommonListBean<ParkingRecordRoad>?, code: String, msg: String) {
                data?.let {
                    mView?.onParkingRecordRoad(it)
                }
            }

            // No-data responses are dropped here, so the map keeps its previous markers rather
            // than being cleared.
            override fun doOnNoData() {
            }

        }
        observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

}
