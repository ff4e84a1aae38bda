/*
 * Loads one page of system messages through AppServerApi, runs the call on the io scheduler and
 * delivers the result on the Android main thread. The observer captures the caller's refreshState
 * and passes it back unchanged, so the view can tell a refresh from a load-more. A null bean, a
 * null or empty list and doOnNoData all end in onSystemMessageFail; only a non-empty list reaches
 * onSystemMessageData.
 */
package com.beldador.smartpark.ui.noticemessage

import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.PageRo
import com.beldador.smartpark.api.SystemMessage
import com.beldador.smartpark.basemvp.BasePresenterImpl
import com.beldador.smartpark.modle.CommonListBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NoticeMessagePresenter : BasePresenterImpl<NoticeMessageContract.View>(),NoticeMessageContract.Presenter {
    override fun selectSystemMessageByUserId(refreshState: Int, data: PageRo) {
        NetWorkFactory.get().create(AppServerApi::class.java)
            .selectSystemMessageByUserId(data)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :BaseObserver<CommonListBean<SystemMessage>>(){
                override fun doOnNext(
                    bean: CommonListBean<SystemMessage>?,
                    code: String,
                    msg: String
                ) {
                    // Because an empty page counts as failure, the view never receives an empty
                    // list through the data callback.
                    if (bean==null || bean?.list?.isEmpty()?:true){
                        mView?.onSystemMessageFail(refreshState)
                        return
                    }
                    mView?.onSystemMessageData(refreshState,bean)
                }

                override fun doOnNoData() {
                    mView?.onSystemMessageFail(refreshState)
                }
            })
    }

}
