/*
 * Pairs each presenter request on the complaint screen with the view callback it triggers.
 * getChildCityPark ends in onChildCityParkData, and insertParkingComplain ends in
 * onParkingComplainData.
 */
package com.beldador.smartpark.ui.complaint

import com.beldador.smartpark.api.ParkingComplainRo
import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView
import com.beldador.smartpark.modle.CommonListBean
import com.beldador.smartpark.modle.SelDataBean

class ComplaintContract {

    interface View : BaseView {
        /**
         * 获取城市可用的停车场信息
         */
        fun onChildCityParkData(data: CommonListBean<SelDataBean>)

        /**
         * 投诉成功
         */
        fun onParkingComplainData()
    }

    interface Presenter : BasePresenter<View> {
        /**
         * 获取城市可用的停车场信息
         */
        fun getChildCityPark(id : String)

        /**
         * 添加投诉信息
         */
        fun insertParkingComplain(data : ParkingComplainRo)


    }
}
