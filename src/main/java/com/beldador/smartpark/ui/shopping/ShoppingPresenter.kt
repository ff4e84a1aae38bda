/*
 * Implements the shopping presenter contract using only behaviour inherited from
 * BasePresenterImpl.
 */
package com.beldador.smartpark.ui.shopping

import com.beldador.smartpark.basemvp.BasePresenterImpl

class ShoppingPresenter :
    BasePresenterImpl<ShoppingContract.View>(), ShoppingContract.Presenter
