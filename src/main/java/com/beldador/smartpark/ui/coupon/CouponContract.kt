/*
 * Pairs a coupon-page fetch on the presenter with success and failure callbacks on the view.
 */
package com.beldador.smartpark.ui.coupon

import com.beldador.smartpark.api.MyCouponList
import com.beldador.smartpark.api.PageRo
import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView
import com.beldador.smartpark.modle.CommonListBean

class CouponContract {
    interface Presenter : BasePresenter<View> {
        /**
         * The presenter passes refreshState back unchanged to whichever view callback it calls.
         */
        fun selectMyCouponList(refreshState: Int, data: PageRo)
    }

    interface View : BaseView {
        fun onMyCouponListData(refreshState: Int, data: CommonListBean<MyCouponList>)
        fun onMyCouponListFail(refreshState: Int)
    }

}
