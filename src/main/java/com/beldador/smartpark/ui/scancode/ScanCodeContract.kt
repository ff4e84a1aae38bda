/*
 * Declares the contract between the scan-code view and presenter: each presenter request reports
 * back through its matching view callback or through onFailData.
 */
package com.beldador.smartpark.ui.scancode

import com.beldador.smartpark.api.OrderParkDetailVO
import com.beldador.smartpark.api.ParkingOrderDetailRo
import com.beldador.smartpark.api.ParkingOrderDetailVo
import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView

class ScanCodeContract {
    interface View : BaseView {
        fun onParkInfoBySeatNum(data: OrderParkDetailVO)
        fun onParkingOrderDetailData(data: ParkingOrderDetailVo)
        /**
         * Takes no argument, so the view cannot tell which of the two requests produced it.
         */
        fun onFailData()
    }

    interface Presenter : BasePresenter<View> {
        fun getParkInfoBySeatNum(seatNum: String)
        fun selectParkingOrderDetail(data: ParkingOrderDetailRo)
    }
}
