package com.beldador.smartpark.basemvp

/**
 * What every screen's Contract.Presenter extends: the MVP bases attach the view and detach it on destroy.
 */
interface BasePresenter<V : BaseView> {

    fun attachView(view: V)

    fun detachView()
}
