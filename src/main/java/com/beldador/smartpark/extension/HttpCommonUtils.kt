/*
 * Sends two server requests through AppServerApi, running them on the IO scheduler and delivering
 * results on the main thread through BaseObserver. getCouponCount hands the returned count to a
 * listener. getUserInfoData passes the returned user record to setUserInfo. Neither function
 * returns its subscription, so callers cannot cancel the request.
 */
package com.beldador.smartpark.extension

import android.content.Context
import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.MyCouponList
import com.beldador.smartpark.api.PageRo
import com.beldador.smartpark.modle.CommonListBean
import com.beldador.smartpark.modle.UserInfoVo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 *获取用户 优惠券数量
 */
fun Context.getCouponCount(onCouponListener: OnCouponListener) {
    // PageRo(1, 0, 1) is sent as is. When data is null or the observer reports no data, the
    // listener is never called, so callers get no failure signal. The receiver context is not
    // used.
    NetWorkFactory.get().create(AppServerApi::class.java)
            .selectMyCouponList(PageRo(1, 0, 1)).subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CommonListBean<MyCouponList>>() {
                override fun doOnNoData() {

                }

                override fun doOnNext(data: CommonListBean<MyCouponList>?, code: String, msg: String) {
                    data?.let {
                        onCouponListener.onCouponListSuccess(it.count)
                    }
                }
            })
}

fun Context.getUserInfoData() {
    val userInfo = NetWorkFactory.get().create(AppServerApi::class.java)
            .getUserInfo()
    val baseObserver: BaseObserver<UserInfoVo> = object : BaseObserver<UserInfoVo>() {
        override fun doOnNext(data: UserInfoVo?, code: String, msg: String) {
            // With null data setUserInfo is not called.
            data?.let {
                setUserInfo(data)
            }
        }

        override fun doOnNoData() {

        }
    }
    userInfo.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(baseObserver)
}
