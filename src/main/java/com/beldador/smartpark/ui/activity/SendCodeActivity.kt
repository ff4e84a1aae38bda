/*
 * Runs the verification-code step for a phone number passed in the launching Intent, and handles
 * login, registration or password reset depending on the type extra. On entry the resend button's
 * countdown starts straight away, and tapping the button asks the server for a new code. When the
 * code view reports a full code, type "0" logs in directly. Any other type checks the code first
 * and then hands the number, code and type to SetPawActivity.
 */
package com.beldador.smartpark.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View

import com.beldador.commonlib.app.AppManage
import com.beldador.commonlib.base.BaseActivity
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.MainActivity
import com.beldador.smartpark.R
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.CheckVerificationCodeAndPasswordRo
import com.beldador.smartpark.api.LoginRo
import com.beldador.smartpark.api.SendCodeRo
import com.beldador.smartpark.api.UserInfoBean
import com.beldador.smartpark.extension.countDown
import com.beldador.smartpark.extension.setToken
import com.beldador.smartpark.extension.setUserInfo
import com.jyn.vcview.VerificationCodeView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.send_code_activity.*

class SendCodeActivity : BaseActivity() {
    // Read lazily from the launching Intent. The masking in initView needs it to be non-null and
    // at least seven characters long, or substring throws.
    private val mMobile by lazy { intent.getStringExtra("mobile") }
    private val mType by lazy { intent.getStringExtra("type") }//0，登录 1，注册 2，忘记密码
  private var mDisposable:Disposable?=null
    @SuppressLint("SetTextI18n")
    override fun initView() {
        titleText = "验证码"
        // Keeps the first three characters and everything from index 7 onward, so 13812345678 is
        // shown as 138****5678.
        tv_send_hint.text="验证码已发送至"+mMobile.substring(0,3).plus("****")
            .plus(mMobile.subSequence(7,mMobile.length))
        // The countdown and the disabled state begin as soon as the screen opens, before any
        // resend tap.
        onSuccessData()
        verificationCodeView.setOnCodeFinishListener(object : VerificationCodeView.OnCodeFinishListener {
            override fun onComplete(view: View?, content: String?) {
                // Only "0" takes the login path; every other type value, including unexpected
                // ones, goes through the code check.
                if (mType=="0"){
                    login(content.toString())
                }else{
                    checkingMobileAndCode(content.toString())
                }
            }

            override fun onTextChange(view: View?, content: String?) {
            }

        })
        // A resend goes through the same request as initData, so a successful reply restarts the
        // countdown.
        tv_time.onMClick {
            initData()
        }
    }

    // Maps the type extra to the scene string the server expects; any unknown type sends an empty
    // scene.
    override fun initData() {
        NetWorkFactory.get()
            .create(AppServerApi::class.java)
            .sendCode(
                SendCodeRo(
                    when (mType) {
                        "0" -> "login"
                        "1" -> "register"
                        "2" -> "forgetPassword"
                        else -> ""
                    },
                    mMobile
                )
            ).subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any>() {
                // The countdown restarts only after the server accepts the send request.
                override fun doOnNext(data: Any?, code: String, msg: String) {
                    onSuccessData()
                }

                // When the reply has no data, the button is enabled again so the user can retry at
                // once.
                override fun doOnNoData() {
                    onDeFail()
                }
            })
    }

    /**
     * 验证请求成功
     */
    private fun onSuccessData() {
        // The countdown subscription is kept so that onDestroy can stop it after the view is gone.
        mDisposable=tv_time
            .countDown()
        tv_time.isEnabled = false
    }

    override fun onDestroy() {
        super.onDestroy()
        mDisposable?.dispose()
    }

    /**
     * 请求失败 解除禁用
     */
    private fun onDeFail() {
        tv_time.isEnabled = true
    }
    /**
     * 校验手机号
     */
    private fun checkingMobileAndCode(sendCode:String){
        // The password field is sent empty because this step only checks the code.
        NetWorkFactory.get()
            .create(AppServerApi::class.java)
            .checkVerificationCodeAndPassword(
               CheckVerificationCodeAndPasswordRo(
                   sendCode,
                   mMobile,
                   ""
               )
            ).subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :BaseObserver<Any>(){
                override fun doOnNext(data: Any?, code: String, msg: String) {
                    val intent = Intent(this@SendCodeActivity, SetPawActivity::class.java)
                    intent.putExtra("mobile",mMobile)
                    // The key is spelled "send_coed" as it stands, so the receiving screen must
                    // read the same spelling.
                    intent.putExtra("send_coed",sendCode)
                    intent.putExtra("type",mType)
                    startActivity(intent)
                }

                override fun doOnNoData() {

                }

            })
    }
    /**
     * 登录
     */
    private fun login(sendCode: String) {
        // Logs in with the code in place of a password, so the password argument is empty.
        NetWorkFactory.get()
            .create(AppServerApi::class.java)
            .login(
                LoginRo(
                    mMobile,
                    "",
                    sendCode,
                    "1"
                )
            ).subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object:BaseObserver<UserInfoBean>(){
                override fun doOnNext(data: UserInfoBean?, code: String, msg: String) {
                  if (data!=null){
                      // The token and user info are saved before MainActivity starts.
                      setToken(data.token)
                      setUserInfo(data.userInfo)
                      val intent = Intent(this@SendCodeActivity, MainActivity::class.java)
                      startActivity(intent)
                      // Clearing the task comes after the start call, so pressing back cannot
                      // return to the login flow.
                      AppManage.INSTANT.finishAllActivity()
                  }

                }

                override fun doOnNoData() {

                }

            })

    }
    // Supplies the layout that BaseActivity inflates for this screen.
    override fun getLayoutRes(): Int =
        R.layout.send_code_activity
}
