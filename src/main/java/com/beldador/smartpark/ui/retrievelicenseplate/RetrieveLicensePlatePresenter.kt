/*
 * Submits a vehicle approval request to the app server API and tells the view when the server
 * answers. The call runs on the IO scheduler, and results are observed on the main thread.
 */
package com.beldador.smartpark.ui.retrievelicenseplate

import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.CarApprovalInfo
import com.beldador.smartpark.basemvp.BasePresenterImpl

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RetrieveLicensePlatePresenter : BasePresenterImpl<RetrieveLicensePlateContract.View>(), RetrieveLicensePlateContract.Presenter {

    override fun insertCarApprovalInfo(data: CarApprovalInfo) {
        NetWorkFactory.get().create(AppServerApi::class.java)
                .insertCarApprovalInfo(data)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<Any?>() {
                    // The response body is ignored, so any delivered payload, including null,
                    // counts as success. A no-data response triggers nothing, and the screen stays
                    // open.
                    override fun doOnNext(data: Any?, code: String, msg: String) {
                        mView?.onSuccessData()
                    }

                    override fun doOnNoData() {
                    }
                })
    }


}
