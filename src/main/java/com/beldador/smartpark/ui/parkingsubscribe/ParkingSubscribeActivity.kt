/*
 * Runs a parking-space reservation screen for the lot passed in the intent. The user picks a plate
 * and a start time, the presenter is asked for a price, and then the appointment is created and a
 * payment dialog opens. Picking a time needs plate text on screen, and the pay button needs both
 * mTime and mCarNum, so the flow goes plate, time, price, booking. Plate and time live in fields
 * shared by the pickers and the pay button. An RxBus subscription made in initData lets another
 * screen close this one and is disposed in onDestroy.
 */
package com.beldador.smartpark.ui.parkingsubscribe

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.RelativeLayout
import android.widget.TextView
import com.airsaid.pickerviewlibrary.OptionsPickerView
import com.airsaid.pickerviewlibrary.TimePickerView
import com.beldador.commonlib.bean.RxSubinfo
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.key.FINISH_PAY_PAGE_TYPE
import com.beldador.commonlib.key.REFRESH_HOME_CAR_INFO
import com.beldador.commonlib.key.REFRESH_ME_BALANCE
import com.beldador.commonlib.utils.RxBus
import com.beldador.commonlib.utils.ToastMgr
import com.beldador.smartpark.R
import com.beldador.smartpark.api.AppointmentRO
import com.beldador.smartpark.api.CarInfoVo
import com.beldador.smartpark.api.OrderIdVO
import com.beldador.smartpark.api.PayRO
import com.beldador.smartpark.basemvp.MVPBaseActivity
import com.beldador.smartpark.extension.OnPayListener
import com.beldador.smartpark.extension.showPayDialog
import com.beldador.smartpark.modle.CommonListBean
import com.beldador.smartpark.modle.ParkingInfo
import com.beldador.smartpark.utils.Utils
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ParkingSubscribeActivity : MVPBaseActivity<ParkingSubscribeContract.View, ParkingSubscribePresenter>(), ParkingSubscribeContract.View {

    /**
     * Read on first use in initView; the cast throws if the "data_bean" extra is missing or is not
     * a ParkingInfo.
     */
    private val mParkInfo: ParkingInfo by lazy {
        intent.getSerializableExtra("data_bean") as ParkingInfo
    }

    /**
     * An empty string means not chosen yet; only the pickers set mCarNum and mTime, and the pay
     * button checks both for emptiness.
     */
    private var mCarNum = ""
    private var mTime = ""
    private var mMoney = ""
    private var mBusDisposable: Disposable? = null

    override fun onCarInfoListData(data: CommonListBean<CarInfoVo>) {
        // An empty list only shows a toast, so no picker opens and mCarNum stays unchanged.
        if (data.list.isEmpty()) {//没有绑定车辆
            ToastMgr.show("未绑定车辆,无法查看轨迹")
        } else {
            val carNums = ArrayList<String>()
            for (carInfoVo in data.list) {
                carNums.add(carInfoVo.plate)
            }
            // Plates keep the order of data.list, and the picker's selected index is read back
            // from this same list.
            showCarSelDialog(findViewById(R.id.tv_plate), carNums)
        }
    }

    override fun onOrderDetailByTime(data: OrderIdVO) {
        // Shows the returned price with a yuan sign and keeps the raw payMoney string in mMoney.
        findViewById<TextView>(R.id.tv_money).text = "¥" + data.payMoney
        mMoney = data.payMoney
    }

    override fun onParkingAppointment(data: OrderIdVO) {//停车场预约
        // The new order id is paid on its own; on success, the balance and home car-order views
        // are told to refresh through RxBus before this screen closes.
        showPayDialog(PayRO(arrayListOf(data.orderId), null, null, null,  "0"), 1, this, object : OnPayListener {
            override fun onPaySuccess() {
                ToastMgr.show("支付成功")
                RxBus.get().post(RxSubinfo(REFRESH_ME_BALANCE, "刷新我的余额", "支付完成之后刷新我的界面的余额"))
                RxBus.get().post(RxSubinfo(REFRESH_HOME_CAR_INFO, "刷新首页车辆订单", "支付完成之后刷新首页车辆订单"))
                finish()
            }
        })
    }

    override fun getLayoutRes() = R.layout.parking_subscribe_activity

    override fun initData() {
        // Finishes only when an event has type FINISH_PAY_PAGE_TYPE and obj equal to 2; every
        // other RxSubinfo is ignored.
        mBusDisposable = RxBus.get().subscribe(RxSubinfo::class.java, Consumer {
            if (it.type == FINISH_PAY_PAGE_TYPE && it.obj == 2) {
                finish()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here stops the subscription from calling finish after the activity is
        // destroyed.
        mBusDisposable?.dispose()
    }

    override fun initView() {
        titleText = "车位预约"

        findViewById<TextView>(R.id.tv_park_name).text = mParkInfo.parkName
        findViewById<TextView>(R.id.tv_distance).text = mParkInfo.distance
        findViewById<TextView>(R.id.tv_park_address).text = mParkInfo.address

        findViewById<RelativeLayout>(R.id.rl_plate).onMClick {
            mPresenter?.selectCarInfoList()
        }

        findViewById<RelativeLayout>(R.id.rl_time).onMClick {
            // The price request sent after a time pick carries mCarNum, so a plate is required
            // first; this check reads the shown text rather than mCarNum.
            if (findViewById<TextView>(R.id.tv_plate).text.isNullOrEmpty()) {
                ToastMgr.show("请先选择车牌")
                return@onMClick
            }
            showTimeDialog(findViewById(R.id.tv_time))
        }

        findViewById<RelativeLayout>(R.id.rl_dialog).onMClick {
            val builder = AlertDialog.Builder(this@ParkingSubscribeActivity)
            builder.setTitle("预约规则")
            builder.setMessage("预约规则\n" +
                "1、预约车位后，停车场将为您保留车位至预约时间结束。\n" +
                "2、请于预约时间前到场，逾期未到场系统将自动取消这次预约。\n" +
                "3、完成支付后15分钟内可取消车位预约，资金将会原路退回。\n" +
                "4、超过15分钟的订单将不予取消，支付的停车费将不予退还。\n" +
                "5、每个车牌仅可同时预约一个停车场。\n" +
                "6、如有疑问请致电平台客服，咨询热线8000000000。")
            builder.setPositiveButton("确定") { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
            }
            builder.show()
        }

        findViewById<TextView>(R.id.tv_pay_btn).onMClick {
            // Time is checked before plate, so with neither chosen only the time message appears.
            if (mTime.isEmpty()) {
                ToastMgr.show("预约时间不能为空")
                return@onMClick
            }
            if (mCarNum.isEmpty()) {
                ToastMgr.show("车牌不能为空")
                return@onMClick
            }
            mPresenter?.insertParkingAppointment(AppointmentRO(mTime, mParkInfo.parkId, mCarNum))
        }
    }

    private fun showCarSelDialog(textview: TextView, list: ArrayList<String>) {
        val pvOptions = OptionsPickerView<String>(this)
        pvOptions.setPicker(list)
        pvOptions.setOnOptionsSelectListener { options1, _, _ ->
            mCarNum = list[options1]
            textview.text = mCarNum
        }
        pvOptions.show()
    }

    private fun showTimeDialog(textview: TextView) {
        val pickerView = TimePickerView(this, TimePickerView.Type.ALL)
        //设置可以选择的年份范围为今年到100年后
        val calendarYear = Calendar.getInstance()
        // Years run from the current year to 100 years later.
        pickerView.setRange(calendarYear.get(Calendar.YEAR), calendarYear.get(Calendar.YEAR) + 100)
        //默认时间为一小时后
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
        // Formatting to minutes and parsing back drops seconds and milliseconds, so at 10:15:42
        // the default becomes 11:15; 60 * 60 * 1000 is 3,600,000 ms.
        val dateNow = simpleDateFormat.parse(simpleDateFormat.format(Date().time + 60 * 60 * 1000))
        pickerView.setTime(dateNow)
        //设置监听
        pickerView.setOnTimeSelectListener { date ->
            val simpleDateFormat1 = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
            // Seconds are always written as ":00", so a pick of 14:30 becomes the date followed by
            // "14:30:00".
            val time = simpleDateFormat1.format(date).plus(":00")
            // Only a time accepted by Utils.compareNowTime is kept, shown and priced.
            if (Utils.compareNowTime(time)) {
                mTime = time
                textview.text = mTime
                // Each accepted pick sends a new price request with the current plate, so a later
                // pick replaces the shown price.
                mPresenter?.selectOrderDetailByTime(AppointmentRO(mTime, mParkInfo.parkId, mCarNum))
            } else {
                ToastMgr.show("预约时间必须大于当前时间1小时")
            }
        }
        pickerView.show()
    }
}
