/*
 * Sends a SuggestionRo through a freshly created AppServerApi service and tells the attached view
 * once a response with data arrives. The request runs on the io scheduler, and the observer's
 * callbacks run on the Android main thread, so the view can be touched directly from them.
 */
package com.beldador.smartpark.ui.issueopinion

import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.SuggestionRo
import com.beldador.smartpark.basemvp.BasePresenterImpl

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class IssueOpinionPresenter :BasePresenterImpl<IssueOpinionContract.View>(),IssueOpinionContract.Presenter {
    override fun insertSuggestion(data: SuggestionRo) {
        val observable = NetWorkFactory.get().create(AppServerApi::class.java)
                .insertSuggestion(data)
        val observer=object : BaseObserver<Any>(){
            // An empty response is ignored, so the view is never told and the screen stays open.
            override fun doOnNoData() {}
            override fun doOnNext(data: Any?, code: String, msg: String) {
                // mView may be null once the view has detached, and the safe call then skips the
                // callback.
                mView?.onInsertSuggestion()
            }
        }
        //网络请求的线程调度，新线程作为网络连接，主线程作为界面渲染
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }


}
