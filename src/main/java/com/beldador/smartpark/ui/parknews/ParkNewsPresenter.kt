/*
 * Loads one page of park news through selectParkNews and reports it to the view, tagged with the
 * caller's refreshState. The request runs on the IO scheduler, and the result is delivered on the
 * main thread.
 */
package com.beldador.smartpark.ui.parknews

import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.PageRo
import com.beldador.smartpark.api.ParkNewsVo
import com.beldador.smartpark.basemvp.BasePresenterImpl
import com.beldador.smartpark.modle.CommonListBean

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ParkNewsPresenter : BasePresenterImpl<ParkNewsContract.View>(), ParkNewsContract.Presenter {
    override fun selectParkNewsList(refreshState: Int, data: PageRo) {
        val observable = NetWorkFactory.get().create(AppServerApi::class.java).selectParkNews(data)
        val observer = object : BaseObserver<CommonListBean<ParkNewsVo>>() {
            // The captured refreshState lets the view end the right spinner even when no data
            // comes back.
            override fun doOnNoData() {
                mView?.onParkNewsListFail(refreshState)
            }

            override fun doOnNext(bean: CommonListBean<ParkNewsVo>?, code: String, msg: String) {
                // A null bean and a null or empty list are both reported as a failure, so an empty
                // last page ends load-more without the view advancing its page.
                if (bean == null || bean.list.isNullOrEmpty()) {
                    mView?.onParkNewsListFail(refreshState)
                } else {
                    mView?.onParkNewsListData(refreshState, bean)
                }
            }
        }
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)

    }
}
