/*
 * Ties the repair view to its presenter: the view submits a report through insertParkingBroken and
 * is told of success through onSuccessData.
 */
package com.beldador.smartpark.ui.devicerepair

import com.beldador.smartpark.api.InsertParkingBroken
import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView

class DeviceRepairContract {
	interface Presenter : BasePresenter<View> {
		fun insertParkingBroken(data: InsertParkingBroken)
	}

	interface View : BaseView {
		fun onSuccessData()
	}
}
