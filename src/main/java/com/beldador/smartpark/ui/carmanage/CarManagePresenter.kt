/*
 * Runs the car-list, untying and order-count requests for the car management screen. Each method
 * builds the AppServerApi service from NetWorkFactory, subscribes on the io scheduler and observes
 * on the main thread, so view callbacks run on the UI thread. Results reach mView only through a
 * safe call, so nothing is delivered while it is null. doOnNoData does nothing in every method.
 */
package com.beldador.smartpark.ui.carmanage

import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.CarInfoVo
import com.beldador.smartpark.api.CountVo
import com.beldador.smartpark.api.OrderUserId
import com.beldador.smartpark.api.PlateRo
import com.beldador.smartpark.basemvp.BasePresenterImpl
import com.beldador.smartpark.modle.CommonListBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CarManagePresenter : BasePresenterImpl<CarManageContract.View>(), CarManageContract.Presenter {
    override fun getCarInfoListData() {
        NetWorkFactory.get().create(AppServerApi::class.java).selectCarInfoByUserId()
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CommonListBean<CarInfoVo>>() {
                override fun doOnNext(
                    data: CommonListBean<CarInfoVo>?,
                    code: String,
                    msg: String
                ) {
                    // A null body produces no callback, leaving the shown list as it was.
                    data?.let { mView?.onMyCarInfoListData(it) }
                }

                override fun doOnNoData() {
                }
            })
    }

    override fun untyingUserCarByUser(data: PlateRo) {
        NetWorkFactory.get().create(AppServerApi::class.java).untyingUserCarByUser(data)
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any>() {
                override fun doOnNext(data: Any?, code: String, msg: String) {
                    // The response body is ignored; any doOnNext makes the view reload its list.
                    mView?.onUntyingUserCarByUser()
                }

                override fun doOnNoData() {
                }
            })
    }

    override fun selectPlateAllOrderCount(plate: String) {
        NetWorkFactory.get().create(AppServerApi::class.java)
            .selectPlateAllOrderCount(OrderUserId(plate))
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CountVo>() {
                override fun doOnNext(data: CountVo?, code: String, msg: String) {
                    data?.let {
                        // The plate comes from this method's argument rather than the response, so
                        // the view confirms the same plate that was tapped.
                        mView?.onOrderCount(it.count, plate)
                    }
                }

                override fun doOnNoData() {
                }
            })
    }

}
