/*
 * Loads parking records through AppServerApi, runs the call on the io scheduler and reports the
 * result on the main thread, handing the caller's refreshState back. Only currentPage is read from
 * the given PageRo; the request is rebuilt with fixed values for its other arguments, so anything
 * else the caller set on PageRo is not sent.
 */
package com.beldador.smartpark.ui.notpayorder

import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.PageRo
import com.beldador.smartpark.api.ParkingRecord
import com.beldador.smartpark.basemvp.BasePresenterImpl
import com.beldador.smartpark.modle.CommonListBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NotPayOrderPresenter : BasePresenterImpl<NotPayOrderContract.View>(), NotPayOrderContract.Presenter {
    override fun selectParkingRecord(refreshState: Int, data: PageRo) {
        NetWorkFactory.get().create(AppServerApi::class.java)
            .selectParkingRecord(PageRo(data.currentPage, 99999, 0,"1"))
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CommonListBean<ParkingRecord>>() {
                override fun doOnNext(
                    bean: CommonListBean<ParkingRecord>?,
                    code: String,
                    msg: String
                ) {
                    // A null bean, a null list and an empty list all go to the failure callback,
                    // as doOnNoData does, so the view only ever gets non-empty pages through
                    // onParkingRecordData.
                    if (bean == null || bean?.list?.isEmpty() ?: true) {
                        mView?.onParkingRecordFail(refreshState)
                        return
                    }
                    mView?.onParkingRecordData(refreshState, bean)
                }

                override fun doOnNoData() {
                    mView?.onParkingRecordFail(refreshState)
                }
            })
    }
}
