/*
 * Requests the shared-user list from the server API and forwards a non-null result to the attached
 * view. The call is subscribed on the IO scheduler and observed on Android's main thread, so
 * onSuccessData can touch views directly. A response with null data or no data leaves the view
 * unchanged.
 */
package com.beldador.smartpark.ui.friendsdetailed

import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.basemvp.BasePresenterImpl
import com.beldador.smartpark.modle.CommonListBean
import com.beldador.smartpark.modle.UserInfoVo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FriendsDetailedPresenter : BasePresenterImpl<FriendsDetailedContract.View>(),
    FriendsDetailedContract.Presenter {

    override fun selectShareUserList() {
        val api = NetWorkFactory.get()
            .create(AppServerApi::class.java)
            .selectShareUserList()
        val observer = object : BaseObserver<CommonListBean<UserInfoVo>>() {
            override fun doOnNext(data: CommonListBean<UserInfoVo>?, code: String, msg: String) {
                if (null != data) {
                    // The safe call drops the result if no view is attached when the response
                    // arrives.
                    mView?.onSuccessData(data)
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
