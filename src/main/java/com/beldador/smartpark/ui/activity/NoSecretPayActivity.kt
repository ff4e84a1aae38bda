/*
 * Shows and toggles one payment switch, whose starting state comes from the cached user info flag
 * isSecretFree. initView sets the switch image and mIsOpen, then fetches the balance_min setting.
 * The switch row becomes clickable only after that request returns data. A click shows the
 * minimum-balance hint and posts the current state to the server; on success the activity flips
 * mIsOpen, redraws the image and reloads user data through initData.
 */
package com.beldador.smartpark.ui.activity

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.beldador.commonlib.base.BaseActivity
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.commonlib.utils.ToastMgr
import com.beldador.smartpark.R
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.NoPwdPay
import com.beldador.smartpark.api.ValueByKeyVo
import com.beldador.smartpark.extension.getUserInfo
import com.beldador.smartpark.extension.getUserInfoData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NoSecretPayActivity : BaseActivity() {

    /**
     * Mirrors the switch shown in iv_yxye and is changed only by initView and by a successful
     * toggle response.
     */
    private var mIsOpen = true



    override fun initView() {
        // Any value other than "0", including null, counts as on.
        if (getUserInfo().isSecretFree == "0"){
            findViewById<ImageView>(R.id.iv_yxye).setImageResource(R.drawable.yemm_off)
            mIsOpen = false
        }else{
            findViewById<ImageView>(R.id.iv_yxye).setImageResource(R.drawable.yemm_on)
            mIsOpen = true
        }
        titleText = "免密支付"
        getMinBalance()

        findViewById<RelativeLayout>(R.id.ll_2).onMClick {
            ToastMgr.show("『功能开发中，敬请期待』")
        }

        findViewById<RelativeLayout>(R.id.ll_3).onMClick {
            ToastMgr.show("『功能开发中，敬请期待』")
        }


    }

    /**
     * 打开或者关闭免密支付
     */
    fun setOpenAndClose(isopen : Boolean, type: Int){
        NetWorkFactory.get()
            .create<AppServerApi>(AppServerApi::class.java)
            .openOrCloseNoPwdPay(NoPwdPay(type, if (isopen) 0 else 1))
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :BaseObserver<Any>(){
                override fun doOnNext(data: Any?, code: String, msg: String) {
                    // The flip assumes the server applied the change, since the new state is not
                    // read from the response.
                    mIsOpen = !mIsOpen
                    findViewById<ImageView>(R.id.iv_yxye).setImageResource(if (mIsOpen) R.drawable.yemm_on else R.drawable.yemm_off)
                    // Reloads user info so later reads of isSecretFree match the new state.
                    initData()
                }

                override fun doOnNoData() {

                }

            })
    }

    /**
     * 最低余额
     */
    private fun getMinBalance(){

        NetWorkFactory.get()
            .create<AppServerApi>(AppServerApi::class.java)
            .selectValueByKey("balance_min")
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :BaseObserver<ValueByKeyVo>(){
                override fun doOnNext(data: ValueByKeyVo?, code: String, msg: String) {
                    // When data is null no click handler is attached, so the switch row stays
                    // inert.
                    data?.run {
                        // The lambda reads mIsOpen at click time, so each click sends the state
                        // left by any earlier toggles.
                        findViewById<RelativeLayout>(R.id.ll_yemm).onMClick {
                            findViewById<TextView>(R.id.tv_hint_money).text = "余额需要大于${data.configValue}元"
                            setOpenAndClose(mIsOpen, 0)
                        }

                    }

                }

                override fun doOnNoData() {

                }
            })

    }

    override fun getLayoutRes(): Int {
        return R.layout.no_secret_pay_activity
    }

    override fun initData() {
        getUserInfoData()
    }


}
