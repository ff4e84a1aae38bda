/*
 * Pairs the invoice screen with its presenter: the presenter receives a filled
 * InsertParkingInvoiceRo and reports success back through onSuccessData.
 */
package com.beldador.smartpark.ui.openinvoice

import com.beldador.smartpark.api.InsertParkingInvoiceRo
import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView

class OpenInvoiceContract {
    interface View: BaseView {
        fun onSuccessData()
    }

    interface Presenter: BasePresenter<View> {
        fun insertParkingInvoice(insertParkingInvoiceRo: InsertParkingInvoiceRo)
    }

}
