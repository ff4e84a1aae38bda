package com.beldador.smartpark.ui.parkingsubscribe

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.widget.NumberPicker

import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.modle.ParkingInfo

import kotlinx.android.synthetic.main.parking_subscribe_activity.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ParkingSubscribeActivityTest {

    private lateinit var token: String
    private lateinit var screen: ParkingSubscribeActivity

    @Before
    fun setUp() {
        TestSupport.reset()
        token = TestSupport.login()
        screen = TestSupport.start(ParkingSubscribeActivity::class.java,
                Intent().putExtra("data_bean", ParkingInfo("1003", "黄龙体育中心停车场", "1km", "")))
        click(screen.rl_plate)
        TestSupport.waitFor("plates") { ShadowAlertDialog.getLatestAlertDialog() != null }
        pick { }
        assertEquals("浙A12345", screen.tv_plate.text)
        click(screen.rl_time)
    }

    /** Sets the picker's wheels, then 确定. */
    private fun pick(set: (AlertDialog) -> Unit) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        set(dialog)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Job 47: plate and a time a year ahead → the lot's price; the booking is paid from the balance. */
    @Test
    fun job47_booksASpaceAndPaysFromBalance() {
        pick { it.window!!.decorView.findViewWithTag<NumberPicker>("year").value += 1 }
        TestSupport.waitFor("price") { screen.tv_money.text == "¥3.00" }
        click(screen.tv_pay_btn)
        TestSupport.waitFor("pay dialog") { TestSupport.dialog().findViewById<android.view.View>(R.id.tv_confirm_btn) != null }
        click(TestSupport.dialog().findViewById(R.id.tv_confirm_btn))
        TestSupport.waitFor("paid") { screen.isFinishing }
        assertEquals("支付成功", TestSupport.toast())
        val booking = TestSupport.call("park-service-park/parkingAppointment/selectMyAppointment",
                """{"status":"4","currentPage":1,"pageSize":10}""", token)["data"].asJsonObject["list"].asJsonArray
        assertEquals("浙A12345", booking[0].asJsonObject["plate"].asString)
        assertEquals("497.00", TestSupport.call("park-service-user/park/userLogin/getUserInfo", null, token)
                ["data"].asJsonObject["finance"].asString)
    }

    /** The picker's default (an hour ahead, cut to the minute) is too early: refused, nothing priced. */
    @Test
    fun job47_refusesATimeWithinAnHour() {
        pick { }
        assertEquals("预约时间必须大于当前时间1小时", TestSupport.toast())
        assertTrue(screen.tv_time.text.isEmpty())
        assertEquals("¥0", screen.tv_money.text)
    }
}
