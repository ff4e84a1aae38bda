/*
 * Pairs the login screen with its presenter: the presenter takes a LoginRo request and hands the
 * resulting UserInfoBean back through onLoginData.
 */
package com.beldador.smartpark.ui.login

import com.beldador.smartpark.api.LoginRo
import com.beldador.smartpark.api.UserInfoBean
import com.beldador.smartpark.basemvp.BasePresenter
import com.beldador.smartpark.basemvp.BaseView

class LoginContract {


    interface View: BaseView {

        fun onLoginData(data: UserInfoBean)
    }

    interface Presenter: BasePresenter<View> {
        fun login(data: LoginRo)
    }
}
