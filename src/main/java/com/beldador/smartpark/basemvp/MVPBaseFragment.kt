/*
 * Fragment base whose presenter is built by createPresenter from the second type argument given to
 * MVPBaseFragment. That presenter class therefore needs a no-argument constructor.
 */
package com.beldador.smartpark.basemvp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

/**
 * MVP page: inflates getLayoutRes(), creates its presenter P from the type argument and attaches itself, then
 * runs initView(savedInstanceState) and initData().
 */
abstract class MVPBaseFragment<V : BaseView, P : BasePresenterImpl<V>?> : Fragment(), BaseView {

    var mPresenter: P? = null

    abstract fun getLayoutRes(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(getLayoutRes(), container, false)

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is created after the view exists and before initView, so initView and
        // initData can call it.
        mPresenter = createPresenter(javaClass, MVPBaseFragment::class.java)
        mPresenter?.attachView(this as V)
        initView(savedInstanceState)
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this the presenter's mView is null. A recreated view gets a fresh presenter in
        // onViewCreated.
        mPresenter?.detachView()
    }
}
