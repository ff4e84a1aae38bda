/*
 * Fetches one page of favourite parking areas on the IO scheduler and reports it to the view on
 * the main thread. It tags the answer with the caller's refresh state so the view can tell a
 * reload from a load-more.
 */
package com.beldador.smartpark.ui.mycollection

import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.NearbyParkingAreaVo
import com.beldador.smartpark.api.PageRo
import com.beldador.smartpark.basemvp.BasePresenterImpl
import com.beldador.smartpark.modle.CommonListBean

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 我的收藏的逻辑处理
 */
class MyCollectionPresenter : BasePresenterImpl<MyCollectionContract.View>(),
    MyCollectionContract.Presenter {

    override fun selectFavouriteArea(refreshState: Int, data: PageRo) {
        NetWorkFactory.get().create(AppServerApi::class.java).selectFavouriteArea(data)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CommonListBean<NearbyParkingAreaVo>>(){
                override fun doOnNext(
                    bean: CommonListBean<NearbyParkingAreaVo>?,
                    code: String,
                    msg: String
                ) {
                    // A null body, a null list and an empty list all count as failure. Because a
                    // null bean makes bean?.list null, the else branch only runs with a non-null
                    // bean.
                    if (bean?.list.isNullOrEmpty()) {
                        mView?.onSelectFavouriteAreaFail(refreshState)
                    } else {
                        mView?.onSelectFavouriteAreaData(refreshState, bean!!)
                    }
                }

                override fun doOnNoData() {
                    mView?.onSelectFavouriteAreaFail(refreshState)
                }
            })
    }
}
