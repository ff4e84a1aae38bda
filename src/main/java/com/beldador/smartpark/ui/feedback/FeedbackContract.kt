/*
 * Declares the paged feedback-list exchange between view and presenter. The refreshState passed to
 * selectMySuggestionList is handed back unchanged to whichever view callback answers it.
 */
package com.beldador.smartpark.ui.feedback

import com.beldador.smartpark.api.SuggestionVo
import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView
import com.beldador.smartpark.modle.CommonListBean

class FeedbackContract {

    interface View : BaseView {
        fun onMySuggestionListData(
            refreshState: Int,
            data: CommonListBean<SuggestionVo>
        )

        fun onMySuggestionListFail(refreshState: Int)
    }

    interface Presenter : BasePresenter<View> {
        fun selectMySuggestionList(refreshState: Int, page: Int)
    }
}
