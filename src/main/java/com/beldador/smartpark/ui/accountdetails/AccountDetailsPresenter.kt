/*
 * Fetches one page of payment bills for the view. The request runs on the IO scheduler and the
 * result is delivered on the main thread. The observer keeps the caller's refreshState and passes
 * it back unchanged, so the view can tell a refresh reply from a load-more reply.
 */
package com.beldador.smartpark.ui.accountdetails

import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.PageRo
import com.beldador.smartpark.api.UserPayBill
import com.beldador.smartpark.basemvp.BasePresenterImpl
import com.beldador.smartpark.modle.CommonListBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AccountDetailsPresenter : BasePresenterImpl<AccountDetailsContract.View>(), AccountDetailsContract.Presenter {

    override fun selectUserPayBill(refreshState: Int, data: PageRo) {
        NetWorkFactory.get().create(AppServerApi::class.java).selectUserPayBill(data)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :BaseObserver<CommonListBean<UserPayBill>>(){
                override fun doOnNoData() {
                }

                override fun doOnNext(bean: CommonListBean<UserPayBill>?, code: String, msg: String) {
                    // A null body or an empty list is reported as a failure, which is how the view
                    // learns that load-more has reached the end.
                    if (bean == null || bean.list.isNullOrEmpty()){
                        mView?.onUserPayBillFail(refreshState)
                        return
                    }
                    mView?.onUserPayBillData(refreshState,bean)

                }

            })
    }

}
