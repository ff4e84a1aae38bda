/*
 * Fetches the user's refer info from AppServerApi and forwards a non-null result to the view. The
 * request runs on the IO scheduler and results come back on the Android main thread, so
 * onSuccessData may update UI directly.
 */
package com.beldador.smartpark.ui.invitefriends

import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.UserReferInfo
import com.beldador.smartpark.basemvp.BasePresenterImpl

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class InviteFriendsPresenter : BasePresenterImpl<InviteFriendsContract.View>(),InviteFriendsContract.Presenter {
    /**
     * 获取推荐码
     */
    override fun selectUserReferInfo() {
        val observable = NetWorkFactory.get().create(AppServerApi::class.java).selectUserReferInfo()
        val observer = object : BaseObserver<UserReferInfo>() {
            override fun doOnNoData() {
            }

            // A null payload is dropped without any callback, and mView?. skips the call when
            // mView is null.
            override fun doOnNext(data: UserReferInfo?, code: String, msg: String) {
                if (data != null) {
                    mView?.onSuccessData(data)
                }
            }
        }

        observable.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }
}
