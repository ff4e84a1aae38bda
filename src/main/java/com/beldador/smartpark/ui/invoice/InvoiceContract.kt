/*
 * Defines the payment-record list contract: selectPayRecord takes a page request plus a
 * refreshState, and the view gets that same refreshState back in onPayRecordData or
 * onPayRecordFail so each answer can be matched to the kind of request that caused it.
 */
package com.beldador.smartpark.ui.invoice

import com.beldador.smartpark.api.PageRo
import com.beldador.smartpark.api.PayRecord
import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView
import com.beldador.smartpark.modle.CommonListBean

class InvoiceContract {

    interface View : BaseView {

        /**
         * 获取我的缴费记录成功
         */
        fun onPayRecordData(refreshState: Int, data: CommonListBean<PayRecord>)

        /**
         * 获取我的缴费记录失败
         */
        fun onPayRecordFail(refreshState: Int)
    }

    interface Presenter : BasePresenter<View> {

        /**
         * 获取我的缴费记录
         */
        fun selectPayRecord(refreshState: Int, data: PageRo)
    }
}
