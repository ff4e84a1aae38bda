/*
 * Shows one parking order's details and the charge rules of its car park. A ParkingOrderDetailVo
 * taken from the launching intent fills the text views and feeds the three click handlers: entry
 * photo, payment and the full rules screen. initView calls initData first, which requests the
 * park's charge rules on an IO thread. The response is turned into colour-tagged text lines for
 * each rule and handed to a non-scrolling list on the main thread. The "data_bean" extra must be
 * present before initView runs, because both the views and the request read mData.
 */
package com.beldador.smartpark.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.beldador.commonlib.base.BaseActivity
import com.beldador.commonlib.extension.isShow
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.commonlib.widget.PhotoViewActivity
import com.beldador.smartpark.R
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.ChargeRulesVo
import com.beldador.smartpark.api.ParkingOrderDetailVo
import com.beldador.smartpark.modle.CommonListBean
import com.beldador.smartpark.ui.pay.PayActivity
import com.beldador.smartpark.widget.ChargeTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 *停车信息
 */
class ParkingInformationActivity : BaseActivity() {
    /**
     * Cast lazily from the "data_bean" extra, so a missing or differently typed extra throws on
     * first access, which is the rules request started from initView.
     */
    val mData by lazy { intent.getSerializableExtra("data_bean") as ParkingOrderDetailVo }
    /**
     * Starts empty and is filled only by the charge-rules response; each row hides its top layout
     * and passes the rule's lines to ChargeTextView.
     */
    private var mAdapter =
        object :
            BaseQuickAdapter<ChargeRulesActivity.ChargeRulesBean, BaseViewHolder>(
                R.layout.car_details_time_item_layout,
                mutableListOf()
            ) {
            override fun convert(holder: BaseViewHolder, item: ChargeRulesActivity.ChargeRulesBean) {
                holder.getView<View>(R.id.ll_top_layout).isShow(false)
                val chargeTextView = holder.getView<ChargeTextView>(R.id.charge_text_view)
                chargeTextView.setTextView(item.list)
            }
        }


    override fun getLayoutRes(): Int = R.layout.parking_information_activity

    override fun initData() {
        getChargingRulesList()
    }


    override fun initView() {
        titleText = "详情"
        initData()

        val mRecyclerview = findViewById<RecyclerView>(R.id.recyclerview)
        // Overriding canScrollVertically to return false stops this list from scrolling on its
        // own.
        mRecyclerview.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        mRecyclerview.adapter=mAdapter
        val tvName = findViewById<TextView>(R.id.tv_name)
        tvName.text=mData.orderParkDetailVO.parkName//停车场名称


        val tvPosition = findViewById<TextView>(R.id.tv_position)
        tvPosition.text=mData.orderParkDetailVO.parkingPosition//停车场位置


        // A null or empty seatNum selects the gate-barrier label "道闸停车场"; otherwise the seat
        // number is shown after its prefix.
        if(mData.orderParkDetailVO.seatNum.isNullOrEmpty())findViewById<TextView>(R.id.tv_cwxx).text="道闸停车场"//道闸停车场

        else findViewById<TextView>(R.id.tv_cwxx).text="车位编号："+mData.orderParkDetailVO.seatNum//车位编号




        val tvCph = findViewById<TextView>(R.id.tv_cph)
        // A null plate falls back to "无车牌".
        tvCph.text="车  牌  号：${mData.orderInDTO.plate?:"无车牌"}"//车牌号

        val tvRcsj = findViewById<TextView>(R.id.tv_rcsj)
        tvRcsj.text="入场时间：${mData.orderInDTO.enterTime}"//入场时间


        //入场照片
        val tvImage = findViewById<TextView>(R.id.tv_image)
        tvImage.onMClick {
            PhotoViewActivity.startPhotoView(
                this@ParkingInformationActivity,
                arrayListOf(mData.orderInDTO.inPic), 0, "车辆进场照片", 2
            )
        }


        //去缴费
        val tvQdBtn = findViewById<TextView>(R.id.tv_qd_btn)
        // Only the order id is passed on, and this screen is finished, so going back from payment
        // does not return here.
        tvQdBtn.onMClick {
            val intent = Intent(this@ParkingInformationActivity, PayActivity::class.java)
            intent.putExtra("order_id", mData.orderInDTO.id)//订单id
            startActivity(intent)
            finish()
        }



        //收费规则
        val tvSfgz = findViewById<TextView>(R.id.tv_sfgz)
        tvSfgz.onMClick {
            val intent = Intent(this@ParkingInformationActivity, ChargeRulesActivity::class.java)
            intent.putExtra("parkId",mData.orderInDTO.parkId)
            startActivity(intent)
        }

    }


    /**
     * 获取收费规则
     */
    private fun getChargingRulesList() {

        val observable =
            NetWorkFactory.get().create(AppServerApi::class.java)
                .selectParkChargeRule(mData.orderInDTO.parkId)
        val observer = object : BaseObserver<CommonListBean<ChargeRulesVo>>() {
            override fun doOnNext(data: CommonListBean<ChargeRulesVo>?, code: String, msg: String) {
                if (null != data) {
                    // An empty rule list returns early, leaving the adapter as it was, which is
                    // empty on first load.
                    if (data.list.isEmpty())
                        return
                    var list = mutableListOf<ChargeRulesActivity.ChargeRulesBean>()
                    for (vo in data.list) {
                        var lines = mutableListOf<String>()
                        // Each rule becomes three lines with the value wrapped in a font colour
                        // tag; for example, freeTime 15 gives "前<font
                        // color=#1CA6FF>15</font>分钟免费".
                        lines.add("前<font color=#1CA6FF>${vo.freeTime}</font>分钟免费")
                        lines.add("离场免费时间<font color=#1CA6FF>${vo.outFreeTime}</font>分钟")
                        lines.add("封顶金额<font color=#1CA6FF>${vo.topMoney}</font>元")
                        list.add(ChargeRulesActivity.ChargeRulesBean(vo.chargeName, lines))
                    }
                    mAdapter.setList(list)
                }
            }

            // A no-data response leaves the list unchanged.
            override fun doOnNoData() {

            }

        }
        // The request runs on the IO scheduler, and the results are observed on the main thread
        // because doOnNext updates the RecyclerView through setList.
        observable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
    }
}
