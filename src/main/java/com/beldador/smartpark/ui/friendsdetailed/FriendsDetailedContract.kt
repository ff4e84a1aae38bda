/*
 * Pairs the friends-detail view, which receives the fetched user list, with a presenter that
 * triggers the request and is bound to that view type.
 */
package com.beldador.smartpark.ui.friendsdetailed

import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView
import com.beldador.smartpark.modle.CommonListBean
import com.beldador.smartpark.modle.UserInfoVo

class FriendsDetailedContract {

    interface View : BaseView{
        fun onSuccessData(data: CommonListBean<UserInfoVo>)
    }

    interface Presenter : BasePresenter<View>{
        fun selectShareUserList()
    }
}
