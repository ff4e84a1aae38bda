/*
 * Links the favourites screen and its presenter: the presenter receives a refresh state with a
 * PageRo and passes that same state back in its success or failure callback, so the screen knows
 * whether to finish a refresh or a load-more.
 */
package com.beldador.smartpark.ui.mycollection

import com.beldador.smartpark.api.NearbyParkingAreaVo
import com.beldador.smartpark.api.PageRo
import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView
import com.beldador.smartpark.modle.CommonListBean

class MyCollectionContract {

    interface View: BaseView {
        /**
         * 获取收藏列表成功后调用
         */
        fun onSelectFavouriteAreaData(refreshState: Int, data: CommonListBean<NearbyParkingAreaVo>)

        /**
         * 获取收藏列表失败后调用
         */
        fun onSelectFavouriteAreaFail(refreshState: Int)
    }

    interface Presenter: BasePresenter<View> {
        fun selectFavouriteArea(refreshState: Int, data: PageRo)
    }
}
