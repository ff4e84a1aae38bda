package com.beldador.smartpark.basemvp

import android.os.Bundle

import com.beldador.commonlib.base.BaseActivity

import java.lang.reflect.ParameterizedType

/**
 * MVP screen: creates its presenter P from the type argument and attaches itself, then runs initView() and
 * initData().
 */
abstract class MVPBaseActivity<V : BaseView, P : BasePresenterImpl<V>> : BaseActivity(), BaseView {

    var mPresenter: P? = null

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        mPresenter = createPresenter(javaClass, MVPBaseActivity::class.java)
        mPresenter?.attachView(this as V)
        super.onCreate(savedInstanceState)
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.detachView()
    }
}

/**
 * The presenter named by the second type argument that cls gives base.
 */
@Suppress("UNCHECKED_CAST")
internal fun <P> createPresenter(cls: Class<*>, base: Class<*>): P {
    var type = cls.genericSuperclass
    while (!(type is ParameterizedType && type.rawType == base)) {
        type = ((type as? ParameterizedType)?.rawType as? Class<*> ?: type as Class<*>).genericSuperclass
    }
    return (type.actualTypeArguments[1] as Class<*>).newInstance() as P
}
