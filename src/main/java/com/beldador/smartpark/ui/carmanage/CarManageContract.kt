/*
 * Pairs each presenter request with the view callback that receives its result: the car list, the
 * untying result, and a plate's order count, which comes back together with the plate it was asked
 * for.
 */
package com.beldador.smartpark.ui.carmanage

import com.beldador.smartpark.api.CarInfoVo
import com.beldador.smartpark.api.PlateRo
import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView
import com.beldador.smartpark.modle.CommonListBean

class CarManageContract {
    interface View : BaseView {
        fun onMyCarInfoListData(data: CommonListBean<CarInfoVo>)
        fun onUntyingUserCarByUser()
        fun onOrderCount(count: String, plate: String)
    }

    interface Presenter : BasePresenter<View> {
        fun getCarInfoListData()
        fun untyingUserCarByUser(data: PlateRo)
        fun selectPlateAllOrderCount(plate: String)
    }
}
