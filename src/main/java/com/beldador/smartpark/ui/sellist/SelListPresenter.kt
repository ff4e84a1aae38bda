/*
 * Loads child cities by id and dictionary entries by type from AppServerApi and passes the lists
 * to the attached view. Both methods subscribe on the io scheduler and observe on the Android main
 * thread, so the view callbacks run on the UI thread. Unlike the scan-code presenter, neither
 * doOnNoData hook tells the view anything.
 */
package com.beldador.smartpark.ui.sellist

import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.DictionaryVo
import com.beldador.smartpark.api.TypeRo
import com.beldador.smartpark.basemvp.BasePresenterImpl
import com.beldador.smartpark.modle.CommonListBean
import com.beldador.smartpark.modle.SelDataBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SelListPresenter :
    BasePresenterImpl<SelListContract.View>(), SelListContract.Presenter {
    override fun getChildCity(id: String) {
        val observable =
            NetWorkFactory.get().create(AppServerApi::class.java).getChildCity(id)
        val observer = object : BaseObserver<CommonListBean<SelDataBean>>() {
            override fun doOnNext(data: CommonListBean<SelDataBean>?, code: String, msg: String) {
                // Only a non-null list reaches the view; a null payload or a null mView leaves the
                // screen unchanged.
                data?.let {
                    mView?.onChildCityData(data)
                }
            }

            // Left empty, so the view receives no callback at all in this case.
            override fun doOnNoData() {

            }
        }
        observable.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    override fun selectDictionaryList(type: String) {
        // The plain type string is wrapped in a TypeRo request object before being sent.
        val observable =
            NetWorkFactory.get().create(AppServerApi::class.java)
                .selectDictionaryList(TypeRo(type))
        val observer = object : BaseObserver<CommonListBean<DictionaryVo>>() {
            override fun doOnNext(
                data: CommonListBean<DictionaryVo>?,
                code: String,
                msg: String
            ) {
                data?.let {
                    mView?.onDictionaryListData(data)
                }
            }

            override fun doOnNoData() {

            }
        }
        observable.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }
}
