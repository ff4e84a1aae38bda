/*
 * Declares the recharge screen contract: the presenter loads the coupon recharge list, with no
 * arguments, and returns it to the view as a CommonListBean.
 */
package com.beldador.smartpark.ui.recharge

import com.beldador.smartpark.api.CouponRechargeListVo
import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView
import com.beldador.smartpark.modle.CommonListBean

class RechargeContract {
    interface View : BaseView {
        fun onCouponRechargeListData(data: CommonListBean<CouponRechargeListVo>)

    }

    interface Presenter : BasePresenter<View> {
        fun getCouponRechargeList()
    }
}
