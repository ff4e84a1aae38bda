/*
 * Sets the calls between the profile screen and its presenter: each presenter request, whether a
 * local grid list or a server call for user info, points rule or sign-in points, answers through
 * its matching View callback.
 */
package com.beldador.smartpark.ui.me

import com.beldador.smartpark.api.PointsRule
import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView
import com.beldador.smartpark.modle.GridListBean
import com.beldador.smartpark.modle.UserInfoVo

class MeContract {

    interface View: BaseView{

        fun onListDataSuccess(data: ArrayList<GridListBean>)

        fun onUserInfoData(data: UserInfoVo)

        fun onPointsRule(data: PointsRule)

        fun onSignGivePoints()

    }

    interface Presenter: BasePresenter<View> {

        fun getUserInfo()

        fun getPointsRule()

        fun signGivePoints()

        fun onSetListData()
    }
}
