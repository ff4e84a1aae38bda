/*
 * MVP contract for the nearby parking list: the presenter takes a refresh state and a request, and
 * the view gets either the list or a failure tagged with that same state.
 */
package com.beldador.smartpark.ui.parkinglist

import com.beldador.smartpark.api.NearbyParkingAreaRo
import com.beldador.smartpark.api.NearbyParkingAreaVo
import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView
import com.beldador.smartpark.modle.CommonListBean

/**
 * @Description  停车场列表接口
 */
class ParkingListContract {

    interface Presenter : BasePresenter<View> {
        fun findNearbyParkingArea(refreshState: Int, data : NearbyParkingAreaRo)
    }

    interface View : BaseView {
        fun onNearbyParkingAreaData(refreshState: Int , data: CommonListBean<NearbyParkingAreaVo>)
        fun onNearbyParkingAreaFail(refreshState: Int)
    }
}
