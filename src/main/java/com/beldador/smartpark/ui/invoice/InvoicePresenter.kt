/*
 * Loads one page of the user's payment records and turns the response into a view callback: data
 * when the page has items, failure otherwise. refreshState is captured by the anonymous observer
 * and echoed back unchanged, so a refresh and a load-more each report with their own state. Work
 * is subscribed on IO and observed on the main thread.
 */
package com.beldador.smartpark.ui.invoice

import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.PageRo
import com.beldador.smartpark.api.PayRecord
import com.beldador.smartpark.basemvp.BasePresenterImpl
import com.beldador.smartpark.modle.CommonListBean

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class InvoicePresenter : BasePresenterImpl<InvoiceContract.View>(),InvoiceContract.Presenter{

    /**
     * 获取我的缴费记录
     */
    override fun selectPayRecord(refreshState: Int, data: PageRo) {
        val observable = NetWorkFactory.get().create(AppServerApi::class.java).selectPayRecord(data)
        val observer = object : BaseObserver<CommonListBean<PayRecord>>() {
            override fun doOnNoData() {
                mView?.onPayRecordFail(refreshState)
            }

            override fun doOnNext(bean: CommonListBean<PayRecord>?, code: String, msg: String) {
                // An empty or null list counts as failure, so a last page with zero records ends
                // loading the same way as a no-data response.
                if (bean?.list != null && bean.list.isNotEmpty()) {
                    mView?.onPayRecordData(refreshState, bean)
                } else {
                    mView?.onPayRecordFail(refreshState)
                }
            }
        }

        observable.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)

    }
}
