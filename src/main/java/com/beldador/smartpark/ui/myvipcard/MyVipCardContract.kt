/*
 * Pairs the screen callbacks with the two requests the presenter offers: the user's card list, and
 * the card models of one park.
 */
package com.beldador.smartpark.ui.myvipcard

import com.beldador.smartpark.api.ParkVipModelListVo
import com.beldador.smartpark.api.ParkingIdRo
import com.beldador.smartpark.api.UserVipCard
import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView
import com.beldador.smartpark.modle.CommonListBean

class MyVipCardContract {
    interface View : BaseView{
        fun onSuccessData(data: CommonListBean<UserVipCard>)
        /**
         * Called when the card list request reports no data, so the screen can stop its refresh.
         */
        fun onFailData()
        fun onVipCardListData(data: CommonListBean<ParkVipModelListVo>)
    }

    interface Presenter : BasePresenter<View>{
        fun selectUserVipCard()
        fun selectVipCardList(data: ParkingIdRo)
    }
}
