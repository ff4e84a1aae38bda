/*
 * Lets the user type a number and look it up on the server, choosing the request by the "type"
 * extra the screen was opened with. Tapping the query button checks that the field is not empty
 * and then calls initData, which builds one AppServerApi call on an IO thread and handles its
 * answer on the main thread. A "1" lookup opens the parking information screen, posts a close
 * event on RxBus and finishes this screen. A "2" lookup opens the device repair screen and keeps
 * this one open.
 */
package com.beldador.smartpark.ui.activity

import android.content.Intent
import com.beldador.commonlib.base.BaseActivity
import com.beldador.commonlib.bean.RxSubinfo
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.commonlib.utils.RxBus
import com.beldador.commonlib.utils.ToastMgr
import com.beldador.smartpark.R
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.OrderParkDetailVO
import com.beldador.smartpark.api.ParkingOrderDetailRo
import com.beldador.smartpark.api.ParkingOrderDetailVo
import com.beldador.smartpark.ui.devicerepair.DeviceRepairActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.plate_query_activity.*
import java.io.Serializable

class PlateQueryActivity : BaseActivity() {

    /**
     * Read once, on first use; if the extra is absent it is null, and initData then matches no
     * branch and sends nothing.
     */
    private val mType by lazy { intent.getStringExtra("type") }

    override fun initData() {
        when (mType) {
            "1" -> {
                // For "1" the typed text is sent as orderId, not as a seat number.
                NetWorkFactory
                    .get()
                    .create(AppServerApi::class.java)
                    .selectParkingOrderDetail(
                        ParkingOrderDetailRo(
                            orderId = ed_seatNum.text.toString()
                        )
                    )
                    .subscribeOn(Schedulers.io()) //指定事件事件在IO线程
                    .unsubscribeOn(Schedulers.io()) //取消事件事件在IO线程
                    .observeOn(AndroidSchedulers.mainThread()) //指定回调在主线程
                    .subscribe(
                        object : BaseObserver<ParkingOrderDetailVo?>() {
                            override fun doOnNext(
                                data: ParkingOrderDetailVo?,
                                code: String,
                                msg: String
                            ) {
                                val intent = Intent(this@PlateQueryActivity, ParkingInformationActivity::class.java)
                                // The result, which may be null, goes to the next screen under the
                                // key "data_bean".
                                intent.putExtra("data_bean", data as Serializable?)
                                startActivity(intent)
                                // The text of event 13 asks the scan screen to close, because the
                                // lookup succeeded from typed input rather than a scan.
                                RxBus.get()
                                    .post(
                                        RxSubinfo(
                                            13,
                                            "关闭扫码界面",
                                            "通过输入车牌查询成功需要关闭扫码界面"
                                        )
                                    )
                                finish()
                            }

                            // With no data nothing happens, and the user stays on this screen.
                            override fun doOnNoData() {
                            }

                        }
                    )

            }
            "2" -> {
                NetWorkFactory.get().create(AppServerApi::class.java)
                        .getParkInfoBySeatNum(ed_seatNum.text.toString())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : BaseObserver<OrderParkDetailVO>() {
                            override fun doOnNext(data: OrderParkDetailVO?, code: String, msg: String) {
                                // Unlike "1", this branch neither posts an event nor finishes, so
                                // Back returns here.
                                val intent = Intent(this@PlateQueryActivity, DeviceRepairActivity::class.java)
                                intent.putExtra("data_bean", data as Serializable?)
                                startActivity(intent)
                            }

                            override fun doOnNoData() {
                            }
                        })
            }
        }

    }

    override fun initView() {
        titleText = "车位查询"
        tv_query_btn.onMClick {
            // Only an empty field is stopped here; a field holding only spaces is not empty and is
            // sent as it is.
            if (ed_seatNum.text.toString().isNullOrEmpty()) {
                ToastMgr.show("请输入车位号")
                return@onMClick
            }
            initData()
        }
    }

    override fun getLayoutRes(): Int = R.layout.plate_query_activity
}
