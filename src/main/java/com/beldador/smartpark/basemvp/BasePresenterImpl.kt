package com.beldador.smartpark.basemvp

/**
 * Presenter base: mView is the attached screen, null once it is gone.
 */
open class BasePresenterImpl<V : BaseView> : BasePresenter<V> {

    var mView: V? = null

    override fun attachView(view: V) {
        mView = view
    }

    override fun detachView() {
        mView = null
    }
}
