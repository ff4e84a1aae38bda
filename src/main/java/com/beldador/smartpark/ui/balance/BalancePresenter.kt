/*
 * Presenter for the balance screen; it takes all its behaviour from BasePresenterImpl and adds
 * nothing.
 */
package com.beldador.smartpark.ui.balance

import com.beldador.smartpark.basemvp.BasePresenterImpl

class BalancePresenter : BasePresenterImpl<BalanceContract.View>(), BalanceContract.Presenter {
}
