/*
 * Requests one page of the user's invoice records from AppServerApi and reports success to the
 * view only when the page holds at least one record. The refreshState argument is captured by the
 * observer and passed back unchanged, which InvoiceRecordActivity uses to choose between
 * finishRefresh with setList and finishLoadMore with addData.
 */
package com.beldador.smartpark.ui.invoicerecord

import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.InvoiceRecordVO
import com.beldador.smartpark.api.PageRo
import com.beldador.smartpark.basemvp.BasePresenterImpl
import com.beldador.smartpark.modle.CommonListBean

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class InvoiceRecordPresenter : BasePresenterImpl<InvoiceRecordContract.View>(),InvoiceRecordContract.Presenter{
    /**
     * 发票记录获取我的发票记录
     */
    override fun selectMyInvoiceRecord(refreshState: Int, data: PageRo) {
        val observable = NetWorkFactory.get().create(AppServerApi::class.java).selectMyInvoiceRecord(data)
        val observer = object : BaseObserver<CommonListBean<InvoiceRecordVO>>() {
            // A no-data response is reported the same way as an empty page.
            override fun doOnNoData() {
                mView?.onMyInvoiceRecordFail(refreshState)
            }

            override fun doOnNext(bean: CommonListBean<InvoiceRecordVO>?, code: String, msg: String) {
                if (bean?.list != null && bean.list.isNotEmpty()) {
                    mView?.onMyInvoiceRecordData(refreshState, bean)
                } else {
                    mView?.onMyInvoiceRecordFail(refreshState)
                }
            }
        }

        // Subscription happens on the IO scheduler and callbacks run on the main thread, so the
        // activity can update views directly.
        observable.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)

    }
}
