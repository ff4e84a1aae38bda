/*
 * MVP contract for paged parking records: the presenter takes a refresh state and a PageRo, and
 * the view gets that page's list or a failure tagged with the same state.
 */
package com.beldador.smartpark.ui.parkingrecords

import com.beldador.smartpark.api.PageRo
import com.beldador.smartpark.api.ParkingRecord
import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView
import com.beldador.smartpark.modle.CommonListBean

class ParkingRecordsContract {

    interface Presenter : BasePresenter<View> {
        fun selectParkingRecord(refreshState: Int, data : PageRo)
    }

    interface View : BaseView {
        fun onParkingRecordData(refreshState : Int , data: CommonListBean<ParkingRecord>)
        fun onParkingRecordFail(refreshState: Int)
    }
}
