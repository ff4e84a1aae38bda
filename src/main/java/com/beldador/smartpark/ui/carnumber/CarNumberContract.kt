/*
 * Defines the two sides of the plate screen: the requests the presenter accepts and the callbacks
 * through which it returns each result to the view.
 */
package com.beldador.smartpark.ui.carnumber

import com.beldador.smartpark.api.ParkingOrderDetailRo
import com.beldador.smartpark.api.ParkingOrderDetailVo
import com.beldador.smartpark.api.PlateRo
import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView

class CarNumberContract {

    interface View : BaseView {

        /**
         * 绑定车牌结果返回
         */
        fun onBindingCarNumData(code: String)

        /**
         * 缴费查询结果返回
         */
        fun onParkingOrderDetailData(data: ParkingOrderDetailVo)

        /**
         * Gets the count as an unparsed string, and the implementer converts it itself.
         */
        fun onOrderCount(count: String)

    }

    interface Presenter : BasePresenter<View> {

        /**
         * Its result reaches the view through onBindingCarNumData as a response code.
         */
        fun bindingCarNum(data: PlateRo)

        /**
         * A non-null result reaches the view through onParkingOrderDetailData.
         */
        fun selectParkingOrderDetail(data: ParkingOrderDetailRo)

        /**
         * A non-null result reaches the view through onOrderCount, which starts the binding flow.
         */
        fun selectPlateAllOrderCount(plate: String)
    }

}
