/*
 * Pairs a paged appointment-list view with its presenter: the presenter fetches a page and answers
 * through either a success or a failure callback carrying the same refresh state.
 */
package com.beldador.smartpark.ui.subscriberecord

import com.beldador.smartpark.api.AppointmentListVO
import com.beldador.smartpark.api.StatusPageRO
import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView
import com.beldador.smartpark.modle.CommonListBean

class SubscribeRecordContract {


    interface View : BaseView {
        fun onAppointmentListData(refreshState: Int, data: CommonListBean<AppointmentListVO>)
        fun onAppointmentListFail(refreshState: Int)
    }

    interface Presenter : BasePresenter<View> {
        fun selectMyAppointment(refreshState: Int, data: StatusPageRO)
    }

}
