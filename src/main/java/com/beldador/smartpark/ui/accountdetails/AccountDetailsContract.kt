/*
 * Sets how the bill list screen and its presenter talk: the presenter takes a refresh state with a
 * page request and passes the same state back to the view's success or failure callback.
 */
package com.beldador.smartpark.ui.accountdetails

import com.beldador.smartpark.api.PageRo
import com.beldador.smartpark.api.UserPayBill
import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView
import com.beldador.smartpark.modle.CommonListBean

class AccountDetailsContract {

    // refreshState: 1 = refresh, 2 = load more
    interface View : BaseView {
        fun onUserPayBillData(refreshState: Int, data: CommonListBean<UserPayBill>)

        fun onUserPayBillFail(refreshState: Int)
    }

    interface Presenter : BasePresenter<View> {
        fun selectUserPayBill(refreshState: Int, data: PageRo)
    }


}
