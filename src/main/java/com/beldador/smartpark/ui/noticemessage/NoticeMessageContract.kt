/*
 * Pairs the view and presenter interfaces of the message screen: the presenter takes a
 * refreshState and a PageRo, and gives that same refreshState back to the view with either a page
 * of messages or a failure.
 */
package com.beldador.smartpark.ui.noticemessage

import com.beldador.smartpark.api.PageRo
import com.beldador.smartpark.api.SystemMessage
import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView
import com.beldador.smartpark.modle.CommonListBean

class NoticeMessageContract {

    interface View : BaseView{
        fun onSystemMessageData(refreshState: Int,data: CommonListBean<SystemMessage>)
        fun onSystemMessageFail(refreshState: Int)
    }

    interface Presenter : BasePresenter<View>{
        fun selectSystemMessageByUserId(refreshState: Int,data: PageRo)

    }


}
