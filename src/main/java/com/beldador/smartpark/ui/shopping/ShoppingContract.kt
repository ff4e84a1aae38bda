/*
 * Declares empty view and presenter types pairing ShoppingFragment with ShoppingPresenter.
 */
package com.beldador.smartpark.ui.shopping

import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView

class ShoppingContract {
    interface View : BaseView
    interface Presenter : BasePresenter<View>
}
