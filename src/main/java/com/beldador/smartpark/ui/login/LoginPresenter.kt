/*
 * Sends a LoginRo to the server on the IO scheduler and delivers the decoded UserInfoBean to the
 * attached view on the Android main thread.
 */
package com.beldador.smartpark.ui.login

import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.LoginRo
import com.beldador.smartpark.api.UserInfoBean
import com.beldador.smartpark.basemvp.BasePresenterImpl

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LoginPresenter : BasePresenterImpl<LoginContract.View>(), LoginContract.Presenter {

    override fun login(data: LoginRo) {
        NetWorkFactory.get().create(AppServerApi::class.java).login(data)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: BaseObserver<UserInfoBean>() {
                override fun doOnNext(bean: UserInfoBean?, code: String, msg: String) {
                    // A null body or a missing view (mView null) produces no callback, so in that
                    // case the view gets no signal at all.
                    if (bean != null) {
                        mView?.onLoginData(bean)
                    }
                }

                override fun doOnNoData() {

                }

            })
    }

}
