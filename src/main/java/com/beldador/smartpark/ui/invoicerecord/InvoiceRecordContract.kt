/*
 * Defines the invoice-record list contract: selectMyInvoiceRecord sends a PageRo page request with
 * a refreshState, and the view receives that refreshState back in onMyInvoiceRecordData or
 * onMyInvoiceRecordFail, letting InvoiceRecordActivity choose between replacing and appending
 * rows.
 */
package com.beldador.smartpark.ui.invoicerecord

import com.beldador.smartpark.api.InvoiceRecordVO
import com.beldador.smartpark.api.PageRo
import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView
import com.beldador.smartpark.modle.CommonListBean

class InvoiceRecordContract {

    interface View: BaseView {

        /**
         * 发票记录获取我的发票记录成功
         */
        fun onMyInvoiceRecordData(refreshState: Int, data: CommonListBean<InvoiceRecordVO>)

        /**
         * 发票记录获取我的发票记录失败
         */
        fun onMyInvoiceRecordFail(refreshState: Int)
    }

    interface Presenter: BasePresenter<View> {

        /**
         * 发票记录获取我的发票记录
         */
        fun selectMyInvoiceRecord(refreshState: Int, data: PageRo)
    }
}
