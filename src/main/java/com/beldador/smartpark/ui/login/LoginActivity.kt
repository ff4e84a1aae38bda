/*
 * Runs the login screen. The login button is enabled only while the mobile field holds exactly 11
 * characters and the password more than 5. A tap then checks the agreement toggle before passing
 * the credentials to the presenter. On success, onLoginData stores the token and user info and
 * replaces this screen with the main one. Three links open the same mobile-input screen, differing
 * only in the "type" extra. The two policy links look up a URL by key and show it in a web page.
 */
package com.beldador.smartpark.ui.login

import android.content.Intent
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import android.widget.ImageView

import com.beldador.commonlib.base.BaseWebActivity
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.commonlib.utils.ToastMgr
import com.beldador.smartpark.MainActivity
import com.beldador.smartpark.R
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.LoginRo
import com.beldador.smartpark.api.UserInfoBean
import com.beldador.smartpark.api.ValueByKeyVo
import com.beldador.smartpark.basemvp.MVPBaseActivity
import com.beldador.smartpark.extension.OnTextChangedListener
import com.beldador.smartpark.extension.setTextChangedListener
import com.beldador.smartpark.extension.setToken
import com.beldador.smartpark.extension.setUserInfo
import com.beldador.smartpark.ui.activity.InputMobileActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.login_activity.*

class LoginActivity : MVPBaseActivity<LoginContract.View, LoginPresenter>(), LoginContract.View {
    // True while the password is masked; setHidePaw reads it and flips it after each click.
    private var mIsHide = true
    // Starts false, so login is refused until the agreement icon has been tapped an odd number of
    // times.
    private var mIsAgree = false

    override fun getLayoutRes(): Int {
        return R.layout.login_activity
    }

    override fun initData() {

    }

    override fun initView() {
        // Each listener combines its own new text with the other field's current text. This keeps
        // the button state right whichever field changed last. For example, mobile at 11
        // characters and password "12345" leaves it disabled, and a sixth password character
        // enables it.
        ed_mobile.setTextChangedListener(object : OnTextChangedListener {
            override fun onTextChangedListener(string: String) {
                tv_login_btn.isEnabled = ed_paw.text.length > 5 && string.length == 11
            }
        })
        ed_paw.setTextChangedListener(object : OnTextChangedListener {
            override fun onTextChangedListener(string: String) {
                tv_login_btn.isEnabled = ed_mobile.text.length == 11 && string.length > 5
            }
        })
        tv_login_btn.onMClick {
            // Agreement is checked only on click, not when enabling the button, so an enabled
            // button can still just show a toast.
            if (!mIsAgree){
                ToastMgr.show("请勾选下方协议")
                return@onMClick
            }
            // If mPresenter is null, the safe call skips the request and nothing happens.
            mPresenter?.login(
                LoginRo(
                    ed_mobile.text.toString(),
                    ed_paw.text.toString()
                )
            )
        }
        iv_display_btn.onMClick { setHidePaw(mIsHide, ed_paw, iv_display_btn) }
        //验证码登录
        ll_send_code_btn.onMClick {
            val intent = Intent(this@LoginActivity, InputMobileActivity::class.java)
            intent.putExtra("type", "0")
            startActivity(intent)
        }
        //注册
        tv_register_btn.onMClick {
            val intent = Intent(this@LoginActivity, InputMobileActivity::class.java)
            intent.putExtra("type", "1")
            startActivity(intent)
        }
        //忘记密码
        tv_forget_btn.onMClick {
            val intent = Intent(this@LoginActivity, InputMobileActivity::class.java)
            intent.putExtra("type", "2")
            startActivity(intent)
        }
        //同意协议btn
        iv_icon_btn.onMClick {
            mIsAgree = !mIsAgree
            iv_icon_btn.setImageResource(if (mIsAgree) R.drawable.pay_on else R.drawable.pay_off)
        }
        // “用户服务协议”按钮
        tv_user_agreement.onMClick {
            getSysData("用户服务协议", "user_service")
        }
        //隐私政策,
        tv_user_privacy.onMClick {
            getSysData("隐私政策", "privacy_service")
        }
    }

    /**
     * type :用户服务协议，隐私政策：
     * * user_service
     * * privacy_service
     */
    private fun getSysData(name: String, type: String) {
        // The request runs on the IO scheduler and results arrive on the main thread, so starting
        // the web page from doOnNext touches the UI on the right thread.
        NetWorkFactory.get().create(AppServerApi::class.java)
            .selectDictionaryByType(type)
            .subscribeOn(Schedulers.io())   //事件产生的线程
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()) //事件消费的线程
            .subscribe(object : BaseObserver<ValueByKeyVo>() {
                override fun doOnNext(data: ValueByKeyVo?, code: String, msg: String) {
                    // A null response or null value falls back to an empty URL, and the page is
                    // still opened.
                    val url = data?.value ?: ""
                    BaseWebActivity.start(this@LoginActivity, name, url, 1)
                }

                // Left empty, so a no-data result opens no page and shows no message.
                override fun doOnNoData() {

                }

            })
    }

    // isHide is the current state of mIsHide; the field is only flipped on the last line, so each
    // click toggles between plain and masked text.
    private fun setHidePaw(
        isHide: Boolean,
        editText: EditText,
        imageView: ImageView
    ) {
        // True means the text is masked now, so this branch reveals it and swaps to the "display"
        // icon.
        if (isHide) {
            editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
            imageView.setImageResource(R.drawable.paw_display)
        } else {
            editText.transformationMethod = PasswordTransformationMethod.getInstance()
            imageView.setImageResource(R.drawable.paw_not_display)
        }
        editText.postInvalidate()
        // Puts the caret after the last character once the transformation has been swapped.
        editText.setSelection(editText.text.toString().length)
        mIsHide = !mIsHide
    }

    // Saves the token and user info before starting the main screen. finish removes login from the
    // back stack, so Back does not return here.
    override fun onLoginData(data: UserInfoBean) {
        this.setToken(data.token)
        this.setUserInfo(data.userInfo)
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

}
