/*
 * Collects a new user's name, sex and address and registers the account, using the mobile number,
 * code and password passed in the launching intent. Tapping the submit button checks that the
 * three form fields are filled, then calls initData, which reads the form and sends one register
 * request. A successful response stores the token and user info, opens MainActivity and finishes
 * every activity that AppManage tracks. The sex and address fields are filled only through picker
 * dialogs, which write the chosen text straight into the form's TextViews.
 */
package com.beldador.smartpark.ui.activity

import android.content.Intent
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.airsaid.pickerviewlibrary.CityPickerView
import com.airsaid.pickerviewlibrary.OptionsPickerView
import com.airsaid.pickerviewlibrary.listener.OnSimpleCitySelectListener
import com.beldador.commonlib.app.AppManage
import com.beldador.commonlib.base.BaseActivity
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.commonlib.utils.IMEUtil
import com.beldador.commonlib.utils.ToastMgr
import com.beldador.smartpark.MainActivity
import com.beldador.smartpark.R
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.RegisterRo
import com.beldador.smartpark.api.UserInfoBean
import com.beldador.smartpark.extension.setToken
import com.beldador.smartpark.extension.setUserInfo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AddUserInfoActivity : BaseActivity() {
    override fun getLayoutRes(): Int {
        return R.layout.add_user_info_activity
    }

    /**
     * Extras are read on first access; a missing extra yields null, which is passed unchanged into
     * RegisterRo.
     */
    private val mMobile by lazy {
        intent.getStringExtra("mobile")
    }

    private val mCode by lazy {
        intent.getStringExtra("send_coed")
    }

    private val mPassword by lazy {
        intent.getStringExtra("password")
    }
    /**
     * Reads whatever the form holds at call time, so values come from the views, not from stored
     * fields.
     */
    override fun initData() {

        val appServerApi=NetWorkFactory.get().create(AppServerApi::class.java)
        val hobby = findViewById<TextView>(R.id.tv_address).text.toString()
        val referrer = findViewById<EditText>(R.id.ed_referrer).text.toString()
        var sex = findViewById<TextView>(R.id.tv_sex).text.toString()
        val userName=findViewById<EditText>(R.id.ed_name).text.toString()
        // The sex text is the label the picker wrote; the first picker option becomes "1", and
        // anything else, including an empty field, becomes "0".
        if (sex=="男"){
            sex="1"
        }else{
            sex="0"
        }

        // The request runs on the io scheduler and results are observed on the main thread, so the
        // callbacks can touch views and start activities.
        appServerApi.register(RegisterRo(hobby,mCode,mMobile,mPassword,referrer,sex,userName))
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<UserInfoBean>() {
                override fun doOnNoData() {
                }

                // A null payload does nothing: no token is saved and the screen stays open.
                override fun doOnNext(data: UserInfoBean?, code: String, msg: String) {
                    data?.let {
                        setToken(it.token)
                        setUserInfo(it.userInfo)
                        val mainIntent = Intent(this@AddUserInfoActivity, MainActivity::class.java)
                        startActivity(mainIntent)
                        // MainActivity is started before the tracked activities are finished.
                        AppManage.INSTANT.finishAllActivity()
                    }
                }

            })
    }

    override fun initView() {
        titleText = "填写个人资料"
        // Fields are checked in the order name, sex, address; the first empty one shows a toast
        // and stops the click, so initData runs only when all three hold text.
        findViewById<TextView>(R.id.tv_login_btn).onMClick {
            val userName=findViewById<EditText>(R.id.ed_name).text.toString()
            if (userName.isEmpty()){
                ToastMgr.show("请输入姓名")
                return@onMClick
            }
            var sex = findViewById<TextView>(R.id.tv_sex).text.toString()
            if (sex.isEmpty()){
                ToastMgr.show("请选择性别")
                return@onMClick
            }
            val hobby = findViewById<TextView>(R.id.tv_address).text.toString()
            if (hobby.isEmpty()){
                ToastMgr.show("请选择地址")
                return@onMClick
            }
            initData()
        }
        // The keyboard is hidden before the picker opens so it does not cover the dialog.
        findViewById<RelativeLayout>(R.id.rl_sex).onMClick {
            //隐藏软键盘
            if (IMEUtil.isSysKeyboardVisiable(AppManage.INSTANT.currentActivity())) {
                IMEUtil.hideIme(AppManage.INSTANT.currentActivity())
            }
            showSexSelDialog()
        }
        findViewById<RelativeLayout>(R.id.rl_address).onMClick {
            //隐藏软键盘
            if (IMEUtil.isSysKeyboardVisiable(AppManage.INSTANT.currentActivity())) {
                IMEUtil.hideIme(AppManage.INSTANT.currentActivity())
            }
            showCitySelDialog()
        }
    }

    fun showSexSelDialog(){
        // A new picker is built on each tap, so no selection carries over between openings.
        val mPvOptions = OptionsPickerView<String>(this)
        val options1Items = arrayListOf("男","女")

        mPvOptions.setPicker(options1Items)
        mPvOptions.setOnOptionsSelectListener(object : OptionsPickerView.OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int) {
                // options1 indexes options1Items; writing the label makes the sex check in
                // initView pass.
                findViewById<TextView>(R.id.tv_sex).text = options1Items[options1]
            }

        })
        mPvOptions.show()
    }

    fun showCitySelDialog(){
        val mCityPicker = CityPickerView(this)

        mCityPicker.setOnCitySelectListener(object : OnSimpleCitySelectListener() {
            override fun onCitySelect(prov: String?, city: String?, area: String?) {
                // Parts are joined as province-city-area, and a null part appears as the text
                // "null" in the result.
                findViewById<TextView>(R.id.tv_address).text=prov+"-"+city+"-"+area
            }

            // The single-string callback is left empty, so only the three-part selection updates
            // the address.
            override fun onCitySelect(str: String?) {
            }
        })

        mCityPicker.show()
    }
}
