/*
 * Shows the user's account balance and opens the recharge and account-details screens. Each time
 * the screen resumes, it requests fresh user info from the server, saves it through setUserInfo,
 * and displays the stored finance value. Because of this, the figure refreshes after the user
 * comes back from recharging. The presenter and contract add no behaviour, so all the work happens
 * in this activity.
 */
package com.beldador.smartpark.ui.balance

import android.content.Intent
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.R
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.basemvp.MVPBaseActivity
import com.beldador.smartpark.extension.getUserInfo
import com.beldador.smartpark.extension.setUserInfo
import com.beldador.smartpark.modle.UserInfoVo
import com.beldador.smartpark.ui.accountdetails.AccountDetailsActivity
import com.beldador.smartpark.ui.recharge.RechargeActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.balance_activity.*

class BalanceActivity : MVPBaseActivity<BalanceContract.View, BalancePresenter>(), BalanceContract.View {

    override fun getLayoutRes(): Int {
        return R.layout.balance_activity
    }

    override fun initData() {

    }

    override fun initView() {
        // A transparent status bar with fitsSystemWindows turned off lets the layout draw
        // underneath the status bar.
        immersionBar
                .statusBarColor(R.color.transparent)
                .fitsSystemWindows(false)
                .init()

        toolbarBack.onMClick {
            finish()
        }
        tv_recharge_btn.onMClick {
            val intent = Intent(this@BalanceActivity, RechargeActivity::class.java)
            startActivity(intent)
        }

        tv_account_btn.onMClick {
            val intent = Intent(this@BalanceActivity, AccountDetailsActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // The request runs on the IO scheduler. Results come back on the main thread because the
        // callback writes to tv_money.
        NetWorkFactory.get().create(AppServerApi::class.java).getUserInfo()

                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<UserInfoVo>() {
                    override fun doOnNext(data: UserInfoVo?, code: String, msg: String) {
                        // A null body or the no-data callback leaves the previously shown balance
                        // unchanged.
                        if (data != null) {
                            setUserInfo(data)
                            tv_money.text = getUserInfo().finance
                        }
                    }

                    override fun doOnNoData() {
                    }

                })
    }
}
