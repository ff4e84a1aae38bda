/*
 * Pairs a view that receives payment data along with the order's payment type, and a presenter
 * that requests that data for a VIP order.
 */
package com.beldador.smartpark.ui.vipcard

import com.beldador.smartpark.api.InsertVipOrderRo
import com.beldador.smartpark.api.PayVO
import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView

class VipCardContract {
    interface View : BaseView {
        fun onCreateQrCodeData(data: PayVO,type: String)
    }

    interface Presenter : BasePresenter<View> {
        fun getCreateQrCode(data: InsertVipOrderRo)
    }
}
