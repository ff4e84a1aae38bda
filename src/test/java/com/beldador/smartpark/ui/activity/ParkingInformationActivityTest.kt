/*
 * Covers the path from a typed space number to the parking information screen and on to payment.
 * setUp logs in, parks 浙A12345 on space B004 150 minutes back and keeps the order id. The payment
 * test compares that id with the extra handed to PayActivity. The query screen finds the order
 * itself, while the information screen is started with an order detail fetched here and read with
 * Gson.
 */
package com.beldador.smartpark.ui.activity

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView

import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.api.ParkingOrderDetailVo
import com.beldador.smartpark.ui.pay.PayActivity
import com.google.gson.Gson

import kotlinx.android.synthetic.main.parking_information_activity.*
import kotlinx.android.synthetic.main.plate_query_activity.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The typed space number (PlateQueryActivity) and the parking information it leads to. */
@RunWith(RobolectricTestRunner::class)
class ParkingInformationActivityTest {

    private lateinit var token: String
    private lateinit var orderId: String

    @Before
    fun setUp() {
        token = TestSupport.loggedIn()
        orderId = TestSupport.enterCar("浙A12345", "B004", minutesAgo = 150)
    }

    /** Job 37: the typed space number finds the car parked there and opens its parking information. */
    @Test
    fun job37_typedSpaceNumberFindsTheOrder() {
        // Both query tests start the screen with the same type extra, "1", under which it reads
        // ed_seatNum and asks for a space number when that field is empty.
        val query = TestSupport.start(PlateQueryActivity::class.java, Intent().putExtra("type", "1"))
        query.ed_seatNum.setText("B004")
        click(query.tv_query_btn)
        // The query screen finishing is the sign that the order was found, so the next started
        // activity is read only after that.
        TestSupport.waitFor("order") { query.isFinishing }
        val info = TestSupport.next(query, ParkingInformationActivity::class.java)
        assertEquals("车  牌  号：浙A12345", info.tv_cph.text.toString())
    }

    /** Job 37: nothing typed, nothing asked. */
    @Test
    fun job37_refusesAnEmptyNumber() {
        val query = TestSupport.start(PlateQueryActivity::class.java, Intent().putExtra("type", "1"))
        click(query.tv_query_btn)
        assertEquals("请输入车位号", TestSupport.toast())
    }

    /** Job 38: the park, space, plate and the park's charge rule; 去缴费 opens the payment of this order. */
    @Test
    fun job38_showsTheParkingAndLeadsToPayment() {
        val data = TestSupport.call("park-service-order/order/selectParkingOrderDetail", """{"plate":"浙A12345"}""", token)
        // The screen takes the order detail as a serializable extra under data_bean, so the
        // server's data object is first turned into ParkingOrderDetailVo.
        val info = TestSupport.start(ParkingInformationActivity::class.java, Intent().putExtra("data_bean",
                Gson().fromJson(data["data"], ParkingOrderDetailVo::class.java)))
        assertEquals("黄龙体育中心停车场", info.tv_name.text.toString())
        assertEquals("车位编号：B004", info.tv_cwxx.text.toString())
        val rule = TestSupport.rows(info.recyclerview)[0].findViewById<LinearLayout>(R.id.ll_charge_layout)
        assertEquals("前30分钟免费", (rule.getChildAt(0) as TextView).text.toString())
        click(info.tv_qd_btn)
        assertEquals(orderId, TestSupport.opened(info, PayActivity::class.java).getStringExtra("order_id"))
        assertTrue(info.isFinishing)
    }
}
