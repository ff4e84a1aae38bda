/*
 * Declares the contract for a selection list: the presenter fetches child cities by id or
 * dictionary entries by type, and the view receives each as a CommonListBean.
 */
package com.beldador.smartpark.ui.sellist

import com.beldador.smartpark.api.DictionaryVo
import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView
import com.beldador.smartpark.modle.CommonListBean
import com.beldador.smartpark.modle.SelDataBean

class SelListContract {
    interface View : BaseView {
        fun onChildCityData(data: CommonListBean<SelDataBean>)

        fun onDictionaryListData(data: CommonListBean<DictionaryVo>)
    }

    interface Presenter : BasePresenter<View> {
        fun getChildCity(id: String)
        fun selectDictionaryList(type:String)
    }
}
