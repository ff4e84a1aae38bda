/*
 * Declares the view and presenter interfaces of the park news screen. Both view callbacks carry
 * back the refreshState the request was made with, so the view can choose refresh or load-more
 * handling.
 */
package com.beldador.smartpark.ui.parknews

import com.beldador.smartpark.api.PageRo
import com.beldador.smartpark.api.ParkNewsVo
import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView
import com.beldador.smartpark.modle.CommonListBean

class ParkNewsContract {
    interface View : BaseView {
        fun onParkNewsListData(refreshState:Int,data: CommonListBean<ParkNewsVo>)
        fun onParkNewsListFail(refreshState:Int)
    }

    interface Presenter : BasePresenter<View> {
        // refreshState: 1 = refresh, 2 = load more
        fun selectParkNewsList(refreshState:Int,data: PageRo)
    }

}
