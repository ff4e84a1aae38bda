/*
 * Loads one page of parking records on the IO scheduler and delivers the result to the view on the
 * Android main thread. refreshState is echoed back unchanged so the activity can choose between
 * replacing its list and appending to it.
 */
package com.beldador.smartpark.ui.parkingrecords

import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.PageRo
import com.beldador.smartpark.api.ParkingRecord
import com.beldador.smartpark.basemvp.BasePresenterImpl
import com.beldador.smartpark.modle.CommonListBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ParkingRecordsPresenter : BasePresenterImpl<ParkingRecordsContract.View>() , ParkingRecordsContract.Presenter {
    override fun selectParkingRecord(refreshState: Int, data: PageRo) {
        NetWorkFactory.get().create(AppServerApi::class.java)
            .selectParkingRecord(data)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CommonListBean<ParkingRecord>>() {
                override fun doOnNext(bean: CommonListBean<ParkingRecord>?, code: String, msg: String) {
                    // A missing or empty list is reported as failure. The activity advances its
                    // page counter only on data, so a failed load-more retries the same page.
                    if (bean != null && !bean.list.isNullOrEmpty()) {
                        mView?.onParkingRecordData(refreshState,bean)
                    }else{
                        mView?.onParkingRecordFail(refreshState)
                    }
                }

                // The no-data path uses the same failure callback.
                override fun doOnNoData() {
                    mView?.onParkingRecordFail(refreshState)
                }
            })
    }

}
