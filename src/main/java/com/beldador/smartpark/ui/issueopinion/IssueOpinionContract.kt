/*
 * Pairs the opinion screen with its presenter. The presenter takes a SuggestionRo to send, and the
 * view is told once sending has succeeded.
 */
package com.beldador.smartpark.ui.issueopinion

import com.beldador.smartpark.api.SuggestionRo
import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView

class IssueOpinionContract{
    /**
     *
     * 说明：发表意见的契约类
     */
    interface View : BaseView {
        fun onInsertSuggestion()
    }

    interface Presenter : BasePresenter<View> {
        fun insertSuggestion(data: SuggestionRo)
    }

}
