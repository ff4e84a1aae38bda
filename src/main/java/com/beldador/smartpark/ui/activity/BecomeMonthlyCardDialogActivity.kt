/*
 * A bottom-anchored dialog screen that walks the user through picking a plate, then a city, then a
 * parking lot, and then loads the monthly membership plans for that lot. Each picker is opened
 * through jumpSelListActivity with a type code, and the chosen SelDataBean comes back in
 * onActivityResult, where its type field decides which field of the shared mDataBean is filled and
 * which label is updated. Each button checks the earlier fields of mDataBean first, so the steps
 * must go plate, city, lot, confirm. Network calls subscribe on the io scheduler and deliver on
 * the main thread. Depending on mType, the plans either start VipCardActivity or go back to the
 * caller as result code 1.
 */
package com.beldador.smartpark.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.commonlib.utils.ToastMgr
import com.beldador.smartpark.R
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.CarInfoVo
import com.beldador.smartpark.api.ParkVipModelListVo
import com.beldador.smartpark.api.ParkingIdRo
import com.beldador.smartpark.extension.jumpSelListActivity
import com.beldador.smartpark.modle.CommonListBean
import com.beldador.smartpark.modle.SelBean
import com.beldador.smartpark.modle.SelDataBean
import com.beldador.smartpark.ui.vipcard.VipCardActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class BecomeMonthlyCardDialogActivity : Activity() {
    /**
     * Only the value "1" opens VipCardActivity directly; any other value, including a missing
     * extra, hands the plans back to the caller instead.
     */
    val mType: String? by lazy { intent.getStringExtra("type") }
    /**
     * Collects every selection for this dialog; it is created in initData before initView wires
     * the buttons, so no click handler can reach it uninitialized.
     */
    private lateinit var mDataBean: SelBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vip_card_dialog_activity)
        setParam()
        initData()
        initView()
    }

    /**
     * Stretches the window to full width with wrap-content height and pins it to the bottom; it
     * runs after setContentView so it applies to the inflated layout.
     */
    private fun setParam() {
        val params = window.attributes
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.gravity = Gravity.BOTTOM
        window.attributes = params
    }

    private fun initData() {
        mDataBean = SelBean()
    }

    private fun initView() {
        findViewById<LinearLayout>(R.id.ll_car_num_btn).onMClick { getMyCarListData() }
        findViewById<LinearLayout>(R.id.ll_cs_btn).onMClick {
            // The city step is refused until a plate has been chosen through the "1" branch of
            // onActivityResult.
            if (mDataBean.carnum.isNullOrEmpty()) {
                ToastMgr.show("请先选择车牌")
                return@onMClick
            }
            val listData = ArrayList<SelDataBean>()
            // Opens the picker in mode "2" with no preset items; the city it returns is handled by
            // the "2" branch of onActivityResult.
            jumpSelListActivity(this@BecomeMonthlyCardDialogActivity, "2", listData)
        }
        findViewById<LinearLayout>(R.id.ll_tcc_btn).onMClick {
            // cityId is set only by the "2" branch, so a lot cannot be requested before a city is
            // chosen.
            if (mDataBean.cityId.isNullOrEmpty()) {
                ToastMgr.show("请先选择城市")
                return@onMClick
            }
            getParkingListByCityId()
        }
        findViewById<TextView>(R.id.tv_qx_btn).onMClick { finish() }
        findViewById<TextView>(R.id.tv_qd_btn).onMClick {
            // parkingId is set only by the "3" branch of onActivityResult, so plans are loaded
            // only after a lot is chosen.
            if (mDataBean.parkingId.isNullOrEmpty()) {
                ToastMgr.show("请先选择城市")
                return@onMClick
            }
            getParkingVipModelListByParkingId()
        }
    }

    /**
     * Loads the user's cars and maps each one to a SelDataBean with its id, its plate as the name
     * and type "1". That type routes the picker's answer to the plate branch. For example, a car
     * with id 7 becomes an item with id 7, its plate as name, and type "1". An empty list shows a
     * toast and opens nothing.
     */
    private fun getMyCarListData() {
        NetWorkFactory.get().create(AppServerApi::class.java).selectCarInfoByUserId()
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .apply {
                subscribe(object : BaseObserver<CommonListBean<CarInfoVo>>() {
                    override fun doOnNext(t: CommonListBean<CarInfoVo>?, code: String, msg: String) {
                        t?.let {
                            if (it.list.isNullOrEmpty()) {
                                ToastMgr.show("未绑定车辆信息,请先绑定车辆信息再开通会员")
                                return
                            }
                            val listData = ArrayList<SelDataBean>()
                            for (dataBean in it.list) {
                                val selDataBean = SelDataBean()
                                selDataBean.id = dataBean.id
                                selDataBean.name = dataBean.plate
                                selDataBean.type = "1"
                                listData.add(selDataBean)
                            }
                            jumpSelListActivity(this@BecomeMonthlyCardDialogActivity, "1", listData)
                        }
                    }

                    // A no-data response is ignored, so the user sees no feedback in that case.
                    override fun doOnNoData() {
                    }
                })
            }
    }

    /**
     * Requests the lots of the chosen city and passes the server items straight to picker mode
     * "3".
     */
    private fun getParkingListByCityId() {
        NetWorkFactory.get().create(AppServerApi::class.java).getChildCityPark(mDataBean.cityId)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .apply {
                subscribe(object : BaseObserver<CommonListBean<SelDataBean>>() {
                    override fun doOnNext(t: CommonListBean<SelDataBean>?, code: String, msg: String) {
                        t?.let {
                            if (it.list.isNotEmpty()) {
                                // The items are handed over without being re-tagged, so which
                                // branch of onActivityResult handles the chosen lot depends on the
                                // type values the server sent.
                                jumpSelListActivity(this@BecomeMonthlyCardDialogActivity, "3", it.list as ArrayList<SelDataBean>)
                            } else {
                                ToastMgr.show("当前城市下无可用停车场信息")
                            }
                        }
                    }

                    override fun doOnNoData() {
                    }
                })
            }
    }

    /**
     * The chosen lot's id is wrapped in ParkingIdRo; an empty plan list means the lot offers no
     * monthly card and the dialog stays open.
     */
    private fun getParkingVipModelListByParkingId() {
        NetWorkFactory.get().create(AppServerApi::class.java).selectParkVipModelList(ParkingIdRo(mDataBean.parkingId))
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .apply {
                subscribe(object : BaseObserver<CommonListBean<ParkVipModelListVo>>() {
                    override fun doOnNext(
                        t: CommonListBean<ParkVipModelListVo>?,
                        code: String,
                        msg: String
                    ) {
                        t?.let {
                            if (it.list.isNullOrEmpty()) {
                                ToastMgr.show("该停车场下不能办理月卡会员")
                                return
                            }
                            // Both the plan list and the collected selections are passed on, then
                            // the dialog closes so the back button does not return to it.
                            if (mType == "1") {  // open the VIP card screen directly
                                val intent = Intent(this@BecomeMonthlyCardDialogActivity, VipCardActivity::class.java)
                                intent.putExtra("list_data_bean", it.list as ArrayList<ParkVipModelListVo>)
                                intent.putExtra("data_bean", mDataBean)
                                startActivity(intent)
                                finish()
                            } else { // hand the selection back to the caller
                                val intent = Intent()
                                intent.putExtra("data_bean", mDataBean)
                                intent.putExtra("list_data_bean", it.list as ArrayList<ParkVipModelListVo>)
                                // The caller receives the same two extras under result code 1.
                                setResult(1, intent)
                                finish()
                            }
                        }
                    }

                    override fun doOnNoData() {
                    }
                })
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1 counts as a pick; any other result, such as a cancelled picker,
        // leaves the selections unchanged.
        if (resultCode == 1) {
            val selDataBean = data?.getSerializableExtra("data_bean") as SelDataBean
            // The item's type, not the request code, selects the slot; a type other than "1", "2"
            // or "3" is ignored.
            when(selDataBean.type) {
                "1" -> {
                    findViewById<TextView>(R.id.tv_cph_content).text = selDataBean.name
                    // Only the plate text is kept for the car; its id is not stored.
                    mDataBean.carnum = selDataBean.name
                }
                "2" -> {
                    findViewById<TextView>(R.id.tv_cs_content).text = selDataBean.name
                    // The city id is what the lot request uses; the name is kept alongside it for
                    // the next screen.
                    mDataBean.cityId = selDataBean.id
                    mDataBean.cityName = selDataBean.name
                }
                "3" -> {
                    findViewById<TextView>(R.id.tv_tcc_content).text = selDataBean.name
                    // The lot id feeds ParkingIdRo when the user confirms.
                    mDataBean.parkingId = selDataBean.id
                    mDataBean.parkingName = selDataBean.name
                }
            }
        }
    }
}
