/*
 * Declares the vehicle recovery contract: the presenter submits a CarApprovalInfo, and the view
 * learns only that the submission succeeded.
 */
package com.beldador.smartpark.ui.retrievelicenseplate

import com.beldador.smartpark.api.CarApprovalInfo
import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView

class RetrieveLicensePlateContract {
    interface  View : BaseView {
        fun onSuccessData()
    }

    interface Presenter : BasePresenter<View> {
        fun insertCarApprovalInfo(data: CarApprovalInfo)
    }
}
