/*
 * Loads one page of the user's suggestions by wrapping the page number in PageRo, fetching on the
 * io scheduler and answering on the main thread. A null body, an empty list or a no-data response
 * all go to onMySuggestionListFail; otherwise the data goes to onMySuggestionListData. The
 * caller's refreshState is echoed in each case, so the view knows whether to replace or append.
 */
package com.beldador.smartpark.ui.feedback

import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.PageRo
import com.beldador.smartpark.api.SuggestionVo
import com.beldador.smartpark.basemvp.BasePresenterImpl
import com.beldador.smartpark.modle.CommonListBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FeedbackPresenter : BasePresenterImpl<FeedbackContract.View>(), FeedbackContract.Presenter {

    override fun selectMySuggestionList(refreshState: Int, page: Int) {
        NetWorkFactory.get().create(AppServerApi::class.java)
            .selectMySuggestionList(PageRo(page))
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CommonListBean<SuggestionVo>>() {
                override fun doOnNext(data: CommonListBean<SuggestionVo>?, code: String, msg: String) {
                    // A request past the last page returns an empty list, so the view sees it as a
                    // failure rather than an empty success.
                    if (data == null || data.list.isNullOrEmpty()) {
                        mView?.onMySuggestionListFail(refreshState)
                    } else {
                        mView?.onMySuggestionListData(refreshState, data)
                    }
                }

                override fun doOnNoData() {
                    mView?.onMySuggestionListFail(refreshState)
                }
            })
    }
}
