/*
 * Pairs presenter requests with view callbacks for the reservation screen: the activity calls the
 * three Presenter methods and receives a car list and OrderIdVO results through the View methods,
 * covering plates, pricing and booking.
 */
package com.beldador.smartpark.ui.parkingsubscribe

import com.beldador.smartpark.api.AppointmentRO
import com.beldador.smartpark.api.CarInfoVo
import com.beldador.smartpark.api.OrderIdVO
import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView
import com.beldador.smartpark.modle.CommonListBean

class ParkingSubscribeContract {

    interface Presenter: BasePresenter<View> {
        fun selectCarInfoList()
        fun selectOrderDetailByTime(data: AppointmentRO)
        fun insertParkingAppointment(data: AppointmentRO)
    }

    interface View: BaseView {
        fun onCarInfoListData(data: CommonListBean<CarInfoVo>)
        fun onOrderDetailByTime(data: OrderIdVO)
        fun onParkingAppointment(data: OrderIdVO)
    }
}
