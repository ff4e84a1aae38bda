/*
 * Implements the six home-screen requests with one pattern. Each builds a call from the server API
 * created by NetWorkFactory and wraps a BaseObserver whose doOnNext forwards non-null data to the
 * matching view callback. It then subscribes on the IO scheduler and observes on the main thread.
 * The requests are independent, and each result reaches the view separately.
 * selectCarInfoNewByUserId is the only request that reports failure, calling
 * onSelectCarInfoNewFail for null data, no data and errors. The others leave the view unchanged
 * when there is nothing to show.
 */
package com.beldador.smartpark.ui.home

import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.BannerVo
import com.beldador.smartpark.api.CarInfoItemListVo
import com.beldador.smartpark.api.CarInfoVo
import com.beldador.smartpark.api.MessageCount
import com.beldador.smartpark.api.NearbyParkingAreaRo
import com.beldador.smartpark.api.NearbyParkingAreaVo
import com.beldador.smartpark.api.ParkNewsVo
import com.beldador.smartpark.basemvp.BasePresenterImpl
import com.beldador.smartpark.modle.CommonListBean

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HomePresenter : BasePresenterImpl<HomeContract.View>(), HomeContract.Presenter {
    /**
     * Fetches banners, which reach onBannerData only when the response body is non-null.
     */
    override fun getBannerListData() {
        val api = NetWorkFactory.get()
            .create(AppServerApi::class.java)
            .getBannerList()

        val observer = object : BaseObserver<CommonListBean<BannerVo>>() {
            override fun doOnNext(data: CommonListBean<BannerVo>?, code: String, msg: String) {
                if (null != data) {
                    mView?.onBannerData(data)
                }
            }

            override fun doOnNoData() {
            }

        }

        // Network work runs on the IO scheduler and the callbacks run on the main thread, so the
        // view may update its UI directly inside them.
        api.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * Passes the caller's request object straight to the API. Inside the observer, the name data
     * refers to the response instead of this parameter.
     */
    override fun findNearbyParkingArea(data: NearbyParkingAreaRo) {
        val api = NetWorkFactory.get()
            .create(AppServerApi::class.java)
            .findNearbyParkingArea(data)
        val  observer = object : BaseObserver<CommonListBean<NearbyParkingAreaVo>>(){
            override fun doOnNext(data: CommonListBean<NearbyParkingAreaVo>?, code: String, msg: String) {
                if(null!=data){
                    mView?.onNearbyParkingAreaData(data)
                }
            }

            override fun doOnNoData() {
            }

        }
        api.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * Loads the current user's cars through selectCarInfoByUserId and hands them to
     * onMyCarInfoListData.
     */
    override fun getMyCarInfoList() {
        val api = NetWorkFactory.get()
            .create(AppServerApi::class.java)
            .selectCarInfoByUserId()
        val  observer = object : BaseObserver<CommonListBean<CarInfoVo>>(){
            override fun doOnNext(data: CommonListBean<CarInfoVo>?, code: String, msg: String) {
                if(null!=data){
                    mView?.onMyCarInfoListData(data)
                }
            }

            override fun doOnNoData() {
            }

        }
        api.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    override fun selectCarInfoNewByUserId() {
        val api =NetWorkFactory.get()
            .create(AppServerApi::class.java)
            .selectCarInfoNewByUserId()

        // Unlike the other observers, this one routes null data, no data and errors to
        // onSelectCarInfoNewFail, so every outcome this observer handles reaches the view.
        val observer = object : BaseObserver<CarInfoItemListVo>(){
            override fun doOnNext(data: CarInfoItemListVo?, code: String, msg: String) {
                if(null != data){
                    mView?.onSelectCarInfoNewByUserId(data)
                } else {
                    mView?.onSelectCarInfoNewFail()
                }
            }

            override fun doOnNoData() {
                mView?.onSelectCarInfoNewFail()
            }

            override fun doOnError(msg: String) {
                // The base observer's error handling runs first, before the view is told of the
                // failure.
                super.doOnError(msg)
                mView?.onSelectCarInfoNewFail()
            }

        }

        api.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * Sends a non-null count result to the view's selectSystemMessageCount callback.
     */
    override fun selectSystemMessageCountByUserId() {
        val api =NetWorkFactory.get()
            .create(AppServerApi::class.java)
            .selectSystemMessageCountByUserId()

        val observer = object : BaseObserver<MessageCount>(){
            override fun doOnNext(data: MessageCount?, code: String, msg: String) {
                if(null != data){
                    mView?.selectSystemMessageCount(data)
                }
            }

            override fun doOnNoData() {
            }

        }

        api.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * Loads park news for onNewsData; a null or no-data response is ignored.
     */
    override fun selectParkNews() {
        val api= NetWorkFactory.get()
            .create(AppServerApi::class.java)
            .selectParkNews()
        val observer = object : BaseObserver<CommonListBean<ParkNewsVo>>(){
            override fun doOnNext(data: CommonListBean<ParkNewsVo>?, code: String, msg: String) {
                if(null != data){
                    mView?.onNewsData(data)
                }
            }

            override fun doOnNoData() {

            }

        }

        api.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }
}
