/*
 * Screen where the user types a new password twice, with a separate show/hide toggle for each
 * field, then sends it to the server along with the mobile number and verification code taken from
 * the launching intent. After the server accepts that check, type "2" makes a second request to
 * reset the password and then opens the login screen. Any other type forwards the mobile number,
 * code and password to AddUserInfoActivity. The Next button is enabled only when both fields hold
 * at least six characters, and a click sends nothing unless the two entries match.
 */
package com.beldador.smartpark.ui.activity

import android.content.Intent
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import android.widget.ImageView

import com.beldador.commonlib.base.BaseActivity
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.commonlib.utils.ToastMgr
import com.beldador.smartpark.R
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.CheckVerificationCodeAndPasswordRo
import com.beldador.smartpark.api.PasswordRO
import com.beldador.smartpark.extension.OnTextChangedListener
import com.beldador.smartpark.extension.setTextChangedListener
import com.beldador.smartpark.ui.login.LoginActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.set_paw_activity.*

class SetPawActivity : BaseActivity() {
    // Extras are read lazily on first access; the code's key "send_coed" is the same key used when
    // forwarding to AddUserInfoActivity.
    val mMobile by lazy { intent.getStringExtra("mobile") }
    val mCode by lazy { intent.getStringExtra("send_coed") }
    val mType by lazy { intent.getStringExtra("type") }
    // True means the first field is currently masked; setHidePaw flips it after every toggle, and
    // mIsHideNew does the same for the second field.
    private var mIsHide = true
    private var mIsHideNew = true
    override fun getLayoutRes(): Int {
        return R.layout.set_paw_activity
    }

    // Runs only after the Next click has confirmed the fields match, so either field's text serves
    // as the password sent.
    override fun initData() {
        NetWorkFactory.get().create(AppServerApi::class.java).checkVerificationCodeAndPassword(CheckVerificationCodeAndPasswordRo(mCode,mMobile,ed_paw_new.text.toString()))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :BaseObserver<Any>(){
                    override fun doOnNext(data: Any?, code: String, msg: String) {
                        // On the "2" path nothing navigates until the reset request in
                        // forgetPassWord also succeeds.
                        if (mType=="2"){
                            forgetPassWord()
                        }else{
                            val intent = Intent(this@SetPawActivity, AddUserInfoActivity::class.java)
                            intent.putExtra("mobile",mMobile)
                            intent.putExtra("send_coed",mCode)
                            intent.putExtra("password",ed_paw_new.text.toString())
                            startActivity(intent)
                        }

                    }

                    // A response with no data leaves the user on this screen with no feedback.
                    override fun doOnNoData() {
                    }
                })
    }

    override fun initView() {
        // On the "2" path the button reads login because success ends on the login screen.
        titleText = "设置密码"
        if (mType=="2"){
            tv_next_btn.text="登录"
        }
        ed_paw.setTextChangedListener(object :OnTextChangedListener{
            override fun onTextChangedListener(string: String) {
                // length>5 means at least six characters, so 6 and 5 leaves the button disabled;
                // both listeners use the same test, so the order of typing doesn't matter.
                tv_next_btn.isEnabled=ed_paw.text.length>5&&ed_paw_new.text.length>5
            }
        })
        ed_paw_new.setTextChangedListener(object :OnTextChangedListener{
            override fun onTextChangedListener(string: String) {
                tv_next_btn.isEnabled=ed_paw.text.length>5&&ed_paw_new.text.length>5
            }
        })
        tv_next_btn.onMClick {
            // A mismatch shows a toast and returns before any request is made.
            if (ed_paw.text.toString()!=ed_paw_new.text.toString()){
                ToastMgr.show("两次输入的密码不一致")
                return@onMClick
            }
            initData()
        }
        iv_display_btn.onMClick {
            setHidePaw(mIsHide,ed_paw,iv_display_btn)
        }
        iv_display_btn_new.onMClick {
            setHidePaw(mIsHideNew,ed_paw_new,iv_display_btn_new)
        }
    }

    // flag true means the field is currently masked, so the first branch reveals plain text and
    // shows the display icon.
    private fun setHidePaw(flag: Boolean, editText: EditText, imageView: ImageView) {
        if (flag){
            editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
            imageView.setImageResource(R.drawable.paw_display)
        }else{
            editText.transformationMethod = PasswordTransformationMethod.getInstance() //隐藏
            imageView.setImageResource(R.drawable.paw_not_display)
        }
        editText.postInvalidate()
        //切换后将EditText光标置于末尾
        editText.setSelection(editText.text.toString().length)
        // Only the state of the field that was toggled changes
        if (editText === ed_paw) {
            // The check is by identity, so only the field that was tapped changes state and the
            // next tap reverses it.
            mIsHide=!mIsHide
        } else {
            mIsHideNew=!mIsHideNew
        }
    }

    fun forgetPassWord() {
        // PasswordRO takes mobile, password, then code, an order that differs from the check
        // request's code, mobile, password.
        NetWorkFactory.get().create(AppServerApi::class.java).getBackPassword(PasswordRO(mMobile,ed_paw_new.text.toString(),mCode))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<Any>(){
                    override fun doOnNext(data: Any?, code: String, msg: String) {
                        // LoginActivity is started with no extras, and this activity is not
                        // finished here.
                        val intent = Intent(this@SetPawActivity, LoginActivity::class.java)
                        startActivity(intent)
                    }

                    override fun doOnNoData() {
                    }
                })
    }
}
