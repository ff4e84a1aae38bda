/*
 * Base RxJava observer for API responses. It routes each BaseResultBean by its string code: 200
 * and 402 pass data to doOnNext, 401 ends the session, and any other code calls doOnNoData and
 * toasts the server message. Transport errors post an HTTPCODE event on RxBus and show a toast.
 * doOnNext and doOnNoData are not defined here, so they come from ISubscriber or a subclass.
 */
package com.beldador.commonlib.module.base

import android.util.Log

import com.beldador.commonlib.app.App
import com.beldador.commonlib.bean.HTTPCODE
import com.beldador.commonlib.bean.RxSubinfo
import com.beldador.commonlib.extension.log
import com.beldador.commonlib.key.LOGIN_OUT
import com.beldador.commonlib.key.TOKEN
import com.beldador.commonlib.module.interf.ISubscriber
import com.beldador.commonlib.utils.RxBus
import com.beldador.commonlib.utils.SPUtil
import com.beldador.commonlib.utils.ToastMgr

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class BaseObserver<T>: Observer<BaseResultBean<out T>>,ISubscriber<T>{

    private var mDisposable: Disposable? = null


    /**
     * 内部实现
     */
    override fun onComplete()=doOnCompleted()


    /**
     * A null exception message falls back to the generic network-error text.
     */
    override fun onError(e: Throwable) = doOnError(e.message ?: "网络错误")

    override fun onSubscribe(d: Disposable)=doOnSub(d)

    override fun onNext(t: BaseResultBean<out T>) {
        log("BaseHttp="+t)
        // Codes are compared as strings; for example "500" takes the else branch, and a 401
        // reaches neither doOnNext nor doOnNoData.
        when(t.code){
            "200"-> doOnNext(t.data, t.code, msg = t.message)//返回成功
            "401" -> loginOut()//登录超时
            "402"->doOnNext(t.data, t.code, msg = t.message)
            else -> {//返回失败
                doOnNoData()
               ToastMgr.show(t.message)
            }
        }
    }

    override fun doOnSub(d: Disposable) {
        mDisposable = d
    }

    override fun doOnError(msg: String) {
        Log.e("Http","date="+msg)
        RxBus.get().post(RxSubinfo(HTTPCODE,"网络错误",null))
        ToastMgr.show("网络错误")
    }

    /**
     * 用户登录超时或被踢出(非主动退出登录)
     */
    @Synchronized
    fun loginOut() {
        //防止退出登录，清空参数后，继续弹出对话框
        val token = SPUtil.getString(App.sContext, TOKEN)//通过token判断多次弹出的遮罩
        // An empty token means logout already ran, so a burst of 401 responses posts LOGIN_OUT
        // once; @Synchronized stops two threads from both passing this check.
        if (token.isNullOrEmpty())
            return
        // Clearing all preferences removes the token, which makes later calls return at the check
        // above.
        SPUtil.clear(App.sContext)

        RxBus.get().post(RxSubinfo(LOGIN_OUT, "退出登录","退出登录不带参"))
    }

    override fun doOnCompleted() {

    }
}
