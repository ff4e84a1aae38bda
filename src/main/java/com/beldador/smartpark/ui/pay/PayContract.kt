/*
 * Declares the order-detail screen contract: the presenter is asked for one order's details and
 * hands the result back through the view callback.
 */
package com.beldador.smartpark.ui.pay

import com.beldador.smartpark.api.OrderDetailRo
import com.beldador.smartpark.api.OrderDetailVo
import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView

class PayContract {
    interface  View : BaseView {
        fun onOrderDetailData(data: OrderDetailVo)
    }

    interface Presenter : BasePresenter<View> {
        // 获取订单详情
        fun selectOrderDetail(data: OrderDetailRo)
    }
}
