/*
 * Pairs an invite-friends view and presenter: the presenter's selectUserReferInfo fetch ends in
 * the view's onSuccessData callback.
 */
package com.beldador.smartpark.ui.invitefriends

import com.beldador.smartpark.api.UserReferInfo
import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView

class InviteFriendsContract {

    interface View : BaseView {
        fun onSuccessData(data: UserReferInfo)
    }

    interface Presenter : BasePresenter<View> {
        fun selectUserReferInfo()
    }
}
