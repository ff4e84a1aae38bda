/*
 * Declares both sides of the home screen. The presenter has one request per data source: banners,
 * nearby parking areas, the user's cars, system message count, latest car info and park news. The
 * view has a matching callback for each result. Only the latest-car-info request has a failure
 * callback, onSelectCarInfoNewFail; the other requests have no failure callback in this contract.
 */
package com.beldador.smartpark.ui.home

import com.beldador.smartpark.api.BannerVo
import com.beldador.smartpark.api.CarInfoItemListVo
import com.beldador.smartpark.api.CarInfoVo
import com.beldador.smartpark.api.MessageCount
import com.beldador.smartpark.api.NearbyParkingAreaRo
import com.beldador.smartpark.api.NearbyParkingAreaVo
import com.beldador.smartpark.api.ParkNewsVo
import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView
import com.beldador.smartpark.modle.CommonListBean

class HomeContract {
    interface View : BaseView{
        fun onBannerData(data:CommonListBean<BannerVo>)
        fun onNearbyParkingAreaData(data:CommonListBean<NearbyParkingAreaVo>)
        fun onMyCarInfoListData(data:CommonListBean<CarInfoVo>)
        fun selectSystemMessageCount(data:MessageCount)
        fun onSelectCarInfoNewByUserId(data:CarInfoItemListVo)
        fun onSelectCarInfoNewFail()
        fun onNewsData(data:CommonListBean<ParkNewsVo>)
    }

    interface Presenter :BasePresenter<View>{
        fun  getBannerListData()
        fun findNearbyParkingArea(data: NearbyParkingAreaRo)
        fun getMyCarInfoList()
        fun selectSystemMessageCountByUserId()
        fun selectCarInfoNewByUserId()
        fun selectParkNews()
    }
}
