/*
 * Fetches nearby parking areas from the server and reports the outcome to the attached view. The
 * request runs on the IO scheduler and results arrive on the Android main thread, so the view
 * callbacks can touch the UI. The caller's refreshState is passed back unchanged so the view can
 * tell a refresh from a load-more.
 */
package com.beldador.smartpark.ui.parkinglist

import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.NearbyParkingAreaRo
import com.beldador.smartpark.api.NearbyParkingAreaVo
import com.beldador.smartpark.basemvp.BasePresenterImpl
import com.beldador.smartpark.modle.CommonListBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ParkingListPresenter : BasePresenterImpl<ParkingListContract.View>() , ParkingListContract.Presenter {
    override fun findNearbyParkingArea(refreshState: Int, data: NearbyParkingAreaRo) {
        NetWorkFactory.get().create(AppServerApi::class.java)
            .findNearbyParkingArea(data)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CommonListBean<NearbyParkingAreaVo>>() {
                override fun doOnNext(bean: CommonListBean<NearbyParkingAreaVo>?, code: String, msg: String) {
                    // A null bean, or a list that is null or empty, counts as failure, so the view
                    // never receives an empty list as data.
                    if (bean != null && !bean.list.isNullOrEmpty()) {
                        mView?.onNearbyParkingAreaData(refreshState,bean)
                    }else{
                        mView?.onNearbyParkingAreaFail(refreshState)
                    }
                }

                override fun doOnNoData() {
                    mView?.onNearbyParkingAreaFail(refreshState)
                }
            })
    }

}
