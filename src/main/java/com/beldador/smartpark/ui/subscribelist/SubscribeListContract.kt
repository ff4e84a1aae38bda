/*
 * Defines the appointment-list view and presenter; refreshState is passed through so the view can
 * tell a first-page refresh from a load-more.
 */
package com.beldador.smartpark.ui.subscribelist

import com.beldador.smartpark.api.SubscribeListVO
import com.beldador.smartpark.api.SubscribePageRO
import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView
import com.beldador.smartpark.modle.CommonListBean

class SubscribeListContract {
    interface View: BaseView {
        fun onParkingAppointmentListData(refreshState: Int, data:CommonListBean<SubscribeListVO>)
        /**
         * Called both for failed requests and for pages that come back empty.
         */
        fun onParkingAppointmentListFail(refreshState: Int)
    }

    interface Presenter: BasePresenter<View> {
        fun selectParkingAppointmentList(refreshState: Int, data: SubscribePageRO)
    }
}
