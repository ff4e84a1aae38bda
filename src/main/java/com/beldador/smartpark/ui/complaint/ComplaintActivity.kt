/*
 * Collects a complaint's city, car park, complaint type, text and optional phone number, then
 * sends them through the presenter. City and complaint type are picked on a selection screen
 * opened with type codes "2" and "4". Car parks are first fetched by the presenter for the chosen
 * city, then shown on the same screen with code "3". Each pick comes back through onActivityResult
 * and is stored by its type. Submitting checks the fields in a fixed order, and the screen closes
 * once the presenter reports success.
 */
package com.beldador.smartpark.ui.complaint

import android.content.Intent
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.utils.ToastMgr
import com.beldador.smartpark.R
import com.beldador.smartpark.api.ParkingComplainRo
import com.beldador.smartpark.basemvp.MVPBaseActivity
import com.beldador.smartpark.extension.getUserInfo
import com.beldador.smartpark.extension.jumpSelListActivity
import com.beldador.smartpark.modle.CommonListBean
import com.beldador.smartpark.modle.SelDataBean

/**
 * 投诉
 */
class ComplaintActivity : MVPBaseActivity<ComplaintContract.View, ComplaintPresenter>(), ComplaintContract.View {

    /**
     * 城市ID
     */
    private var mCityId : String = ""

    /**
     * 停车场ID
     */
    private var mParkId : String = ""

    /**
     * 投诉类型id
     */
    private var mComplainId : String = ""

    /**
     * 手机号码
     */
    private var mMobile : String = ""
    override fun getLayoutRes(): Int {
        return R.layout.complaint_activity
    }

    override fun initView() {
        //初始化标题
        titleText = "投诉"

        findViewById<RelativeLayout>(R.id.rl_city_btn).onMClick {
            jumpSelListActivity(this@ComplaintActivity,"2")
        }
        // A car park can only be picked after a city id is set, because the car park query needs
        // that id.
        findViewById<RelativeLayout>(R.id.rl_park_btn).onMClick {
            if (mCityId.isEmpty()){
                ToastMgr.show("请先选择城市")
                return@onMClick
            }
            // The list arrives later, through onChildCityParkData.
            mPresenter?.getChildCityPark(mCityId)
        }
        findViewById<RelativeLayout>(R.id.rl_complaint_btn).onMClick {
            jumpSelListActivity(this@ComplaintActivity,"4")
        }
        // The checks stop at the first missing field, so only one toast is shown each time.
        findViewById<TextView>(R.id.tv_qd_btn).onMClick {
            if (mCityId.isEmpty()){
                ToastMgr.show("请选择城市")
                return@onMClick
            }
            if (mParkId.isEmpty()) {
                ToastMgr.show("请选择停车场")
                return@onMClick
            }
            if (mComplainId.isEmpty()){
                ToastMgr.show("请选择投诉类型")
                return@onMClick
            }
            if (findViewById<EditText>(R.id.ed_content).text.isEmpty()){
                ToastMgr.show("请输入您的宝贵意见")
                return@onMClick
            }
            // The phone number is optional. If the field is left empty, mMobile keeps the account
            // mobile set in initData. If it is filled, fewer than 11 characters are rejected: 10
            // digits stops here, while 11 digits replaces mMobile.
            if (findViewById<EditText>(R.id.ec_phone).text.isNotEmpty()){
               if (findViewById<EditText>(R.id.ec_phone).text.length < 11){
                   ToastMgr.show("请输入您的宝贵意见")
                   return@onMClick
               }
               mMobile = findViewById<EditText>(R.id.ec_phone).text.toString()
            }
            // The arguments go in this order: content text, complaint type id, mobile and car park
            // id. The city id only serves to choose the car park and is not sent.
            mPresenter?.insertParkingComplain(ParkingComplainRo(findViewById<EditText>(R.id.ed_content).text.toString(),mComplainId,mMobile, mParkId))
        }
    }

    override fun initData() {
        // The account mobile is set only as a hint, so the field's text stays empty and the submit
        // check falls back to mMobile.
        findViewById<EditText>(R.id.ec_phone).hint = getUserInfo().mobile
        mMobile = getUserInfo().mobile
    }


    /**
     * 接收选择页面返回的数据
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with request code 3 and result code 1 are used. Anything else is ignored.
        if (requestCode == 3 && resultCode == 1){
            val selDataBean = data?.getSerializableExtra("data_bean") as SelDataBean
            // The type codes match those passed to jumpSelListActivity: "2" for city, "3" for car
            // park and "4" for complaint type. Other codes change nothing.
            when(selDataBean.type){
                "2" -> {
                    findViewById<TextView>(R.id.tv_city).text = selDataBean.name
                    mCityId = selDataBean.id
                }

                "3" -> {
                    findViewById<TextView>(R.id.tv_park_name).text = selDataBean.name
                    mParkId = selDataBean.id
                }

                "4" -> {
                    findViewById<TextView>(R.id.tv_tslx).text = selDataBean.name
                    mComplainId = selDataBean.id
                }
            }
        }
    }

    override fun onChildCityParkData(data: CommonListBean<SelDataBean>) {
        // If the city has no car parks, a toast is shown and no selection screen opens.
        if (data.list.isEmpty()){
            ToastMgr.show("当前城市下无可用停车场信息")
            return
        }
        jumpSelListActivity(this@ComplaintActivity,"3",data.list as ArrayList<SelDataBean>)
    }

    /**
     * Called only after the complaint is accepted, so leaving the screen means the submit
     * succeeded.
     */
    override fun onParkingComplainData() {
       finish()
    }


}
