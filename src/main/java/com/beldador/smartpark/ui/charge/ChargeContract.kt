/*
 * Pairs the view callbacks with the presenter request for the charging-station list. refreshState
 * is passed through unchanged so the view knows whether to replace or append rows.
 */
package com.beldador.smartpark.ui.charge

import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView
import com.beldador.smartpark.modle.CommonListBean
import com.beldador.smartpark.modle.ParkingAreaListBean

class ChargeContract {
    interface View : BaseView {
        fun onSuccessData(refreshState:Int,data: CommonListBean<ParkingAreaListBean>)
        fun onNearbyParkingAreaFail(refreshState: Int)
    }

    interface Presenter : BasePresenter<View> {
        fun getSelectChargeParking(refreshState:Int,page:Int)
    }
}
