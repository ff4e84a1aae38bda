/*
 * Pairs the trajectory screen with its presenter: the presenter loads the user's cars and one
 * day's parking records, and hands each result back through the matching view callback.
 */
package com.beldador.smartpark.ui.trajectory

import com.beldador.smartpark.api.CarInfoVo
import com.beldador.smartpark.api.ParkingRecordRoad
import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView
import com.beldador.smartpark.modle.CommonListBean

class TrajectoryContract {
    interface View : BaseView {
        fun onMyCarInfoListData(data: CommonListBean<CarInfoVo>)

        fun onParkingRecordRoad(data: CommonListBean<ParkingRecordRoad>)
    }

    interface Presenter : BasePresenter<View> {
        fun getMyCarInfoList()
        fun selectParkingRecordRoad(plate: String, startTime: String)
    }
}
