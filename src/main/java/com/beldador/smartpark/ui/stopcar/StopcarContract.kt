/*
 * Declares the contract between the parking-lot map screen and its presenter: the presenter takes
 * a map coordinate, a nearby-area request or a favourite request, and answers through the matching
 * view callback.
 */
package com.beldador.smartpark.ui.stopcar

import android.content.Context
import com.amap.api.maps.model.LatLng
import com.beldador.smartpark.api.NearbyParkingAreaRo
import com.beldador.smartpark.api.NearbyParkingAreaVo
import com.beldador.smartpark.api.ParkFavouriteRo
import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView
import com.beldador.smartpark.modle.CommonListBean
import com.beldador.smartpark.modle.ParkingAreaListBean

class StopcarContract {

    interface View: BaseView {
        fun onGdMarkeListData(data: List<ParkingAreaListBean>)
        fun onFindNearbyParkingAreaNoPage(data: CommonListBean<NearbyParkingAreaVo>)
        /**
         * Carries no payload; the view learns only that the favourite request produced a result.
         */
        fun onParkFavouriteManage()
    }

    interface Presenter: BasePresenter<View> {
        fun getGdMarkeList(lanlon: LatLng, context: Context)
        fun findNearbyParkingAreaNoPage(data: NearbyParkingAreaRo)
        fun parkFavouriteManage(data: ParkFavouriteRo)
    }
}
