/*
 * Pairs the view and presenter interfaces of the not-paid parking list; the refreshState given to
 * selectParkingRecord comes back unchanged with either a page of records or a failure.
 */
package com.beldador.smartpark.ui.notpayorder

import com.beldador.smartpark.api.PageRo
import com.beldador.smartpark.api.ParkingRecord
import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView
import com.beldador.smartpark.modle.CommonListBean

class NotPayOrderContract {

    interface View : BaseView{
        fun onParkingRecordData(refreshState: Int,data: CommonListBean<ParkingRecord>)
        fun onParkingRecordFail(refreshState: Int)
    }

    interface Presenter : BasePresenter<View>{
        fun selectParkingRecord(refreshState: Int,data: PageRo)
    }

}
