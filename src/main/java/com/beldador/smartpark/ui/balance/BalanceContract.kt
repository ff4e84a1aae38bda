/*
 * Marker interfaces that pair the balance view and presenter; neither declares any members.
 */
package com.beldador.smartpark.ui.balance

import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView

class BalanceContract {

    interface View : BaseView {

    }

    interface Presenter : BasePresenter<View> {

    }

}
