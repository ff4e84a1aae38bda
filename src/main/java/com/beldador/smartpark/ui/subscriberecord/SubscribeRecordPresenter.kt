/*
 * Fetches one appointment page on an IO thread and delivers the outcome to the view on the main
 * thread, sending an empty or missing list down the failure path.
 */
package com.beldador.smartpark.ui.subscriberecord

import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.AppointmentListVO
import com.beldador.smartpark.api.StatusPageRO
import com.beldador.smartpark.basemvp.BasePresenterImpl
import com.beldador.smartpark.modle.CommonListBean

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SubscribeRecordPresenter : BasePresenterImpl<SubscribeRecordContract.View>(), SubscribeRecordContract.Presenter {

    override fun selectMyAppointment(refreshState: Int, data: StatusPageRO) {
        NetWorkFactory.get()
            .create(AppServerApi::class.java)
            .selectMyAppointment(data)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CommonListBean<AppointmentListVO>>() {
                override fun doOnNext(bean: CommonListBean<AppointmentListVO>?, code: String, msg: String) {
                    // An empty page is reported as a failure, which ends the loading indicator
                    // and, on page 1, shows the empty hint; refreshState is passed through
                    // unchanged.
                    if (bean != null && !bean.list.isNullOrEmpty()) {
                        // When mView is null, the result is dropped.
                        mView?.onAppointmentListData(refreshState, bean)
                    } else {
                        mView?.onAppointmentListFail(refreshState)
                    }
                }

                override fun doOnNoData() {
                    mView?.onAppointmentListFail(refreshState)
                }

            })


    }
}
