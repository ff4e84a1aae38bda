/*
 * Collects a mobile number for a login, registration or password-reset flow chosen by the "type"
 * extra, asks the server to send a verification code, and on success opens SendCodeActivity with
 * the same type and number. initView sets the title and wires the number field, the clear button,
 * the agreement toggle and the agreement links, and its next button calls initData to make the
 * send-code request. Agreement text is fetched from the server by key and shown in
 * BaseWebActivity.
 */
package com.beldador.smartpark.ui.activity

import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.beldador.commonlib.base.BaseActivity
import com.beldador.commonlib.base.BaseWebActivity
import com.beldador.commonlib.extension.isShow
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.commonlib.utils.ToastMgr
import com.beldador.smartpark.R
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.SendCodeRo
import com.beldador.smartpark.api.ValueByKeyVo
import com.beldador.smartpark.extension.OnTextChangedListener
import com.beldador.smartpark.extension.setTextChangedListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class InputMobileActivity : BaseActivity() {

    /**
     * Raw "type" extra: "0", "1" and "2" select login, registration and password reset; any other
     * value leaves the title unset and sends an empty type string.
     */
    private val mType by lazy { intent.getStringExtra("type") }

    /**
     * Starts unchecked, so types other than "2" must tap the agreement icon before the next button
     * proceeds.
     */
    private var mIsAgree =  false

    override fun initData() {
        val apiService: AppServerApi = NetWorkFactory.get().create(AppServerApi::class.java)
        // Maps the extra to the server's purpose string, e.g. "1" becomes "register".
        val type = when (mType) {
            "0" -> "login"
            "1" -> "register"
            "2" -> "forgetPassword"
            else -> ""
        }
        // The button is enabled only at exactly 11 characters, but the digits themselves are not
        // validated here.
        val phone = findViewById<EditText>(R.id.ed_mobile).text.toString()
        apiService.sendCode(SendCodeRo(type, phone)).subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any?>() {
                override fun doOnNext(data: Any?, code: String, msg: String) {
                    val intent = Intent(this@InputMobileActivity, SendCodeActivity::class.java)
                    intent.putExtra("type", mType)
                    // Re-reads the field instead of reusing phone, so an edit made while the
                    // request was in flight is what gets passed on.
                    intent.putExtra("mobile", findViewById<EditText>(R.id.ed_mobile).text.toString())
                    startActivity(intent)
                }

                // An empty reply does nothing, and the user stays on this screen.
                override fun doOnNoData() {

                }
            })
    }

    override fun initView() {
        when (mType) {
            "0" -> titleText = "登录"
            "1" -> titleText = "注册"
            "2" -> titleText = "忘记密码"
        }

        findViewById<TextView>(R.id.tv_next_btn).onMClick {
            // Password reset skips the agreement check because its agreement row is hidden further
            // down.
            if (mType == "2" || mIsAgree){
                initData()
            }else{
                ToastMgr.show("请勾选下方协议")
            }
        }

        findViewById<EditText>(R.id.ed_mobile).setTextChangedListener(object : OnTextChangedListener {
            override fun onTextChangedListener(string: String) {
                findViewById<ImageView>(R.id.iv_clean_btn).isShow(string.isNotEmpty())
                // A length of 11 enables the button; 10 or 12 disables it.
                findViewById<TextView>(R.id.tv_next_btn).isEnabled = string.length == 11
            }
        })

        findViewById<ImageView>(R.id.iv_clean_btn).onMClick {
            findViewById<EditText>(R.id.ed_mobile).setText("")
        }

        if (mType == "2") {
            findViewById<LinearLayout>(R.id.ll_layout).isShow(false)
        }

        findViewById<ImageView>(R.id.iv_icon_btn).onMClick {
            // Flips the state and swaps the icon so the picture always matches mIsAgree.
            mIsAgree = !mIsAgree
            findViewById<ImageView>(R.id.iv_icon_btn).setImageResource(if (mIsAgree) R.drawable.pay_on else R.drawable.pay_off)
        }

        findViewById<TextView>(R.id.tv_user_agreement).onMClick {
            getSysData("用户服务协议", "user_service")
        }

        findViewById<TextView>(R.id.tv_user_privacy).onMClick {
            getSysData("隐私政策", "privacy_service")
        }
    }

    private fun getSysData(name: String, type: String) {
        val apiService: AppServerApi = NetWorkFactory.get().create(AppServerApi::class.java)
        apiService.selectDictionaryByType(type)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ValueByKeyVo?>(){
                override fun doOnNext(data: ValueByKeyVo?, code: String, msg: String) {
                    // A missing value opens the page with an empty string; the 1 is passed through
                    // as given.
                    BaseWebActivity.start(this@InputMobileActivity, name, data?.value?: "", 1)
                }
                override fun doOnNoData() {}
            })

    }

    override fun getLayoutRes() = R.layout.input_mobile_activity


}
