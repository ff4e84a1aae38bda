/*
 * Shows the payment page for one parking order and lets the user pay it, or settle earlier unpaid
 * orders first. The presenter loads the order through selectOrderDetail, and onOrderDetailData
 * draws it. Loads happen on resume, on pull-to-refresh, after a coupon is picked and when the
 * free-time dialog closes. Each load decides whether the pay button opens the pay dialog or an
 * arrears notice that leads to NotPayOrderActivity. An RxBus subscription lets other screens close
 * this page. onDestroy disposes that subscription and cancels any countdown.
 */
package com.beldador.smartpark.ui.pay

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.TimeUtils
import com.beldador.commonlib.bean.RxSubinfo
import com.beldador.commonlib.extension.log
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.key.FINISH_PAY_PAGE_TYPE
import com.beldador.commonlib.key.REFRESH_HOME_CAR_INFO
import com.beldador.commonlib.key.REFRESH_ME_BALANCE
import com.beldador.commonlib.utils.DialogViewUtil
import com.beldador.commonlib.utils.RxBus
import com.beldador.commonlib.utils.ToastMgr
import com.beldador.commonlib.utils.setUrl
import com.beldador.commonlib.widget.PhotoViewActivity
import com.beldador.smartpark.R
import com.beldador.smartpark.api.OrderDetailRo
import com.beldador.smartpark.api.OrderDetailVo
import com.beldador.smartpark.api.ParkingRecord
import com.beldador.smartpark.api.PayRO
import com.beldador.smartpark.basemvp.MVPBaseActivity
import com.beldador.smartpark.extension.OnCouponListener
import com.beldador.smartpark.extension.OnPayListener
import com.beldador.smartpark.extension.getCouponCount
import com.beldador.smartpark.extension.showPayDialog
import com.beldador.smartpark.ui.activity.PayCompleteActivity
import com.beldador.smartpark.ui.activity.SelectCouponActivity
import com.beldador.smartpark.ui.notpayorder.NotPayOrderActivity
import com.beldador.smartpark.utils.MyCountDownTimer
import com.beldador.smartpark.widget.TimeView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.text.DecimalFormat

class PayActivity: MVPBaseActivity<PayContract.View, PayPresenter>(), PayContract.View{

    /**
     * Read from the launching intent on first use and sent unchanged with every load and the pay
     * request.
     */
    private val mOrderId by lazy { intent.getStringExtra("order_id") }
    private var mOrderVo: OrderDetailVo? = null
    /**
     * Reassigned on every load. It is read only in the arrears branch, which runs only after a
     * load has set mIsCanPay to false, so it is set by then.
     */
    private lateinit var mParkingRecord: ParkingRecord
    /**
     * Empty until a coupon is chosen, and sent with the order reloads and the pay request as is.
     */
    private var mCouponId = ""
    /**
     * Starts true and is recomputed by each load from whether the order has arrears.
     */
    private var mIsCanPay = true  //无欠费时可直接支付
    private var mCountDownTimer: MyCountDownTimer? = null //倒计时
    /**
     * Keeps the free-time dialog to one showing per activity instance. Reloads, including the one
     * its own dismissal triggers, can return type "1" again.
     */
    private var mIsShow = true //防止收到免费时长弹窗时重复弹出
    /**
     * Replaced by each load's arrears list.
     */
    private var mArrearsList: ArrayList<ParkingRecord> = ArrayList()
    private var mBusDisposable: Disposable? = null

    override fun initData() {
        findViewById<SmartRefreshLayout>(R.id.refresh)
                .setOnRefreshListener {
                    // Pull-to-refresh reloads with the coupon currently chosen; onOrderDetailData
                    // ends the refresh spinner.
                    mPresenter?.selectOrderDetail(OrderDetailRo(mOrderId, mCouponId))
                }
    }

    override fun onResume() {
        super.onResume()
        // The order is loaded here rather than in initData, so it also reloads after returning
        // from the coupon, arrears or photo screens; the chosen coupon stays applied.
        mPresenter?.selectOrderDetail(OrderDetailRo(mOrderId, mCouponId))
    }

    override fun initView() {
        titleText = "缴费支付"
        log("WXQ=$mOrderId")
        // The coupon row gets a click action only when the count is not "0". With no coupons, the
        // row never opens the selector.
        var listener =  object : OnCouponListener {
            override fun onCouponListSuccess(count: String) {
                if (count != "0") {
                    findViewById<TextView>(R.id.tv_coupon_hint).text = "有$count 可用优惠"
                    findViewById<RelativeLayout>(R.id.rc_coupon_view).onMClick {
                        var intent =  Intent(this@PayActivity, SelectCouponActivity::class.java)
                        // Request code 2 is the one onActivityResult checks for the coupon result.
                        startActivityForResult(intent, 2)

                    }
                }
            }

        }
        getCouponCount(listener)



        //立即支付
        findViewById<TextView>(R.id.tv_pay_btn).onMClick {
            if (mIsCanPay) {
                // The single order id is wrapped in a list and sent with whatever coupon id is
                // current.
                showPayDialog(PayRO(arrayListOf(mOrderId), couponId = mCouponId, payType = "0"), 1, this@PayActivity,
                        object : OnPayListener {
                            override fun onPaySuccess() {
                                ToastMgr.show("支付成功")
                                //支付成功，刷新我的余额，刷新首页车辆订单
                                RxBus.get().post(RxSubinfo(REFRESH_ME_BALANCE, "刷新我的余额", "支付完成之后刷新我的界面的余额"))
                                RxBus.get().post(RxSubinfo(REFRESH_HOME_CAR_INFO, "刷新首页车辆订单", "支付完成之后刷新首页车辆订单"))

                                startActivity(Intent(this@PayActivity, PayCompleteActivity::class.java).apply {
                                    putExtra("order_id", mOrderId)
                                })
                                finish()
                            }
                        })
            } else {
                // Adds each amount through BigDecimal so decimal sums don't pick up binary
                // rounding; for example, 0.1 plus 0.2 gives 0.3, not 0.30000000000000004.
                var arrearsMoney = 0.0
                mArrearsList.forEach {
                    arrearsMoney = (arrearsMoney.toBigDecimal() + it.arrearsAmount.toBigDecimal()).toDouble()
                }
               DialogViewUtil(this@PayActivity)
                .setDialogView(R.layout.pay_order_hint_dialog_layout)
                       .setTextById(R.id.tv_arrears_plate,"${mOrderVo?.orderInfo?.plate}车主请注意")
                       .setTextById(R.id.tv_arrears_count,mArrearsList.size.toString())
                       .setTextById(R.id.tv_arrears_money,arrearsMoney.toString())
                .setDismissOnClickListenerById(R.id.tv_all_pay_btn,object : DialogViewUtil.onDialogViewListener{
                    override fun OnDialogViewListener(view: View) {
                        // Puts the current order at the head of the arrears list, so the next
                        // screen shows it first along with the older unpaid orders.
                        mArrearsList.add(0, mParkingRecord)

                        startActivity(Intent(this@PayActivity,
                                NotPayOrderActivity::class.java).apply {
                            putExtra("is_arrears", true)
                            putExtra("list_data_bean", mArrearsList)
                        })

                    }

                })
                       .show()


            }



        }

        //监听关闭事件
        mBusDisposable = RxBus.get().subscribe(RxSubinfo::class.java, Consumer<Any> {
            // Only obj is compared, against 1, and only for FINISH_PAY_PAGE_TYPE events; other
            // events are ignored.
            val info = it as RxSubinfo<Int>
            if (info.type == FINISH_PAY_PAGE_TYPE) {
                if (info.obj == 1) {
                    finish()
                }
            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Applies only the coupon screen's result (request 2, result 2, with data); backing out
        // leaves the current coupon as it was.
        if (requestCode == 2 && resultCode == 2 && data != null) {

            findViewById<TextView>(R.id.tv_coupon_hint).text = data.getStringExtra("title")
            // The chosen coupon's id comes back under the "order_id" key. onResume runs after this
            // and loads again with the same coupon.
            mCouponId = data.getStringExtra("order_id")
            mPresenter?.selectOrderDetail(OrderDetailRo(mOrderId, data.getStringExtra("order_id")))

        }

    }

    /**
     * Besides drawing the order, this sets mParkingRecord, mIsCanPay and mArrearsList, which the
     * pay button reads.
     */
    override fun onOrderDetailData(data: OrderDetailVo) {
        //重新获取订单详情之后关闭刷新进度
        findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
        mParkingRecord = ParkingRecord(data.payMoney, data.orderInfo.enterTime, data.orderInfo.id, "",
                TimeUtils.getNowString(), "", data.orderInfo.parkId,
                data.orderInfo.parkingName ?: "", data.payMoney, data.orderInfo.plate, data.orderInfo.plateColor
                ?: "",
                data.orderInfo?.inPic ?: "", "", false, true)
        mOrderVo = data
        // A null or empty arrears list means the order can be paid directly.
        mIsCanPay = data.arrearsList == null || data.arrearsList.isEmpty()
        if (!mIsCanPay) {
            // With arrears, the coupon row is disabled and its hint replaced, so no coupon can be
            // picked.
            findViewById<RelativeLayout>(R.id.rc_coupon_view).setEnabled(false)
            findViewById<TextView>(R.id.tv_coupon_hint).text = "您有历史欠费无法使用优惠卷"
        }
        mArrearsList = data.arrearsList
        findViewById<TextView>(R.id.tv_car_num).text = data.orderInfo.plate ?: "暂无车牌"
        // Each amount is formatted to two decimals, and a result of "0.00" is shown as "0". For
        // example, 12.5 shows as "¥12.50", while 0.004 formats to "0.00" and shows as "¥0".
        findViewById<TextView>(R.id.tv_money).text = "¥${if (DecimalFormat("#0.00").format(data.totalMoney.toDouble()) == "0.00") "0" else DecimalFormat("#0.00").format(data.totalMoney.toDouble())}" //总金额
        findViewById<TextView>(R.id.tv_tv_money).text = "¥${if (DecimalFormat("#0.00").format(data.totalMoney.toDouble()) == "0.00") "0" else DecimalFormat("#0.00").format(data.totalMoney.toDouble())}" //应缴费金额
        findViewById<TextView>(R.id.tv_payable_money).text = "¥${if (DecimalFormat("#0.00").format(data.payMoney.toDouble()) == "0.00") "0" else DecimalFormat("#0.00").format(data.payMoney.toDouble())}" //应付金额
        findViewById<TextView>(R.id.tv_deduction).text = "¥${if (DecimalFormat("#0.00").format(data.discountMoney.toDouble()) == "0.00") "0" else DecimalFormat("#0.00").format(data.discountMoney.toDouble())}" //抵扣总金额
        // Same formatting as the payable amount, but without the currency sign.
        findViewById<TextView>(R.id.tv_pay_money).text = "${if (DecimalFormat("#0.00").format(data.payMoney.toDouble()) == "0.00") "0" else DecimalFormat("#0.00").format(data.payMoney.toDouble())}"
        // Without a leave time, the view gets only the entry time; otherwise it gets both times.
        if (data.orderInfo.leaveTime.isNullOrEmpty()) {
            findViewById<TimeView>(R.id.tv_stopped_time).setStoppedTime(data.orderInfo.enterTime)
        } else {
            findViewById<TimeView>(R.id.tv_stopped_time).setStoppedTime(data.orderInfo.enterTime,data.orderInfo.leaveTime)
        }

        findViewById<TextView>(R.id.tv_in_time).text = "${data.orderInfo.enterTime}"
        // Only orders of type "1" trigger the free-time dialog, and mIsShow limits it further.
        if (data.orderInfo.type == "1") {
            showFreeTimeDialog(data.orderInfo.freeTime)
        }
        //入场照片
        findViewById<ImageView>(R.id.iv_inPic).setUrl(data.orderInfo.inPic ?: "")
        // Re-bound on each load, so the tap always uses the latest order's photo path.
        findViewById<ImageView>(R.id.iv_inPic).onMClick {
            val bitPaths = data.orderInfo.inPic
            if (bitPaths.isNullOrEmpty()) {
                ToastMgr.show("无进场图片")
                return@onMClick
            }
            var images = arrayListOf(bitPaths!!)
            PhotoViewActivity.startPhotoView(this@PayActivity, images, 0, "进场照片", 2)
        }
    }

    /**
     * Shows a dialog that can't be closed by tapping outside it. Its countdown starts once its
     * view is available, and its button dismisses it. Dismissal cancels the countdown and reloads
     * the order by id alone, without mCouponId.
     */
    private fun showFreeTimeDialog(freeTime: Long) {
        if (mIsShow) {
            mIsShow = false
            val dialog = DialogViewUtil(this)
                    .setDialogView(R.layout.free_time_dialog_layout)
                    .setNotCanceledOnTouchOutside()
                    .getDialogView(object : DialogViewUtil.onDialogViewListener {
                        override fun OnDialogViewListener(view: View) {
                            //开始倒计时
                            mCountDownTimer = MyCountDownTimer(freeTime, view.findViewById<TextView>(R.id.tv_count_down_timer))
                            mCountDownTimer?.timerStart()

                        }

                    })
                    .setDismissOnClickListenerById(R.id.tv_btn, object : DialogViewUtil.onDialogViewListener {
                        override fun OnDialogViewListener(view: View) {
                            //取消
                            mCountDownTimer?.timerCancel()
                        }

                    })
            dialog.show()
            // The dismiss listener runs however the dialog closes, so the countdown stops and the
            // order reloads even when the button wasn't used.
            dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                        override fun onDismiss(di: DialogInterface) {
                            mCountDownTimer?.timerCancel()
                            mPresenter?.selectOrderDetail(OrderDetailRo(mOrderId))
                        }

                    })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //Activity 销毁时，提前取消
        mCountDownTimer?.timerCancel()
        // Disposing stops finish events from reaching this activity after it is destroyed.
        mBusDisposable?.dispose()
    }

    override fun getLayoutRes(): Int {
        return R.layout.pay_activity
    }

}
