/*
 * Runs the two card requests for the screen. Each builds AppServerApi from NetWorkFactory,
 * subscribes on the io scheduler, delivers on the main thread, and passes the result to mView.
 * Because mView is called with ?., a view that is no longer attached gets no callback.
 * BaseObserver sorts each reply into doOnNext or doOnNoData.
 */
package com.beldador.smartpark.ui.myvipcard

import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.ParkVipModelListVo
import com.beldador.smartpark.api.ParkingIdRo
import com.beldador.smartpark.api.UserVipCard
import com.beldador.smartpark.basemvp.BasePresenterImpl
import com.beldador.smartpark.modle.CommonListBean

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MyVipCardPresenter : BasePresenterImpl<MyVipCardContract.View>()
    , MyVipCardContract.Presenter {
    override fun selectUserVipCard() {
        NetWorkFactory.get().create(AppServerApi::class.java).selectUserVipCard()
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CommonListBean<UserVipCard>>(){
                override fun doOnNext(
                    data: CommonListBean<UserVipCard>?,
                    code: String,
                    msg: String
                ) {
                    // A null body produces no callback at all.
                    if (data != null) {
                        mView?.onSuccessData(data)
                    }
                }

                // Routes a no-data reply to onFailData so the screen still stops refreshing.
                override fun doOnNoData() {
                    mView?.onFailData()
                }

            })


    }

    /**
     * Takes the park id chosen by a row tap. A reply with a body goes to onVipCardListData, which
     * decides between the toast and opening the card screen.
     */
    override fun selectVipCardList(data: ParkingIdRo) {
        NetWorkFactory.get().create(AppServerApi::class.java).selectParkVipModelList(data)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CommonListBean<ParkVipModelListVo>>(){
                override fun doOnNext(
                    data: CommonListBean<ParkVipModelListVo>?,
                    code: String,
                    msg: String
                ) {
                    if (data != null) {

                        mView?.onVipCardListData(data)
                    }
                }
                // A no-data reply here sends nothing to the view, so the tap shows no response.
                override fun doOnNoData() {

                }
            })
    }

}
