/*
 * Books a space at lot 1003 from ParkingSubscribeActivity, started with a ParkingInfo for that
 * lot. Setup picks the plate from the wheel dialog and opens the time picker, so each test only
 * chooses a time. A year ahead is priced, booked and paid from the balance. The picker's default
 * is refused, leaving the time empty, the price at ¥0 and the pay button refusing.
 */
package com.beldador.smartpark.ui.parkingsubscribe

import android.content.Intent
import android.view.View

import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.TestSupport.pickWheels
import com.beldador.smartpark.modle.ParkingInfo

import kotlinx.android.synthetic.main.parking_subscribe_activity.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ParkingSubscribeActivityTest {

    private lateinit var token: String
    private lateinit var screen: ParkingSubscribeActivity

    @Before
    fun setUp() {
        token = TestSupport.loggedIn()
        screen = TestSupport.start(ParkingSubscribeActivity::class.java,
                Intent().putExtra("data_bean", ParkingInfo("1003", "黄龙体育中心停车场", "1km", "")))
        click(screen.rl_plate)
        // The plate dialog appears only once the plates are fetched, so the wheels can be picked
        // only after it exists.
        TestSupport.waitFor("plates") { ShadowAlertDialog.getLatestAlertDialog() != null }
        // Picking with no arguments keeps the wheels' defaults, and the default plate is expected
        // to be 浙A12345.
        pickWheels()
        assertEquals("浙A12345", screen.tv_plate.text)
        click(screen.rl_time)
    }

    /** Job 47: plate and a time a year ahead → the lot's price; the booking is paid from the balance. */
    @Test
    fun job47_booksASpaceAndPaysFromBalance() {
        // Only the year wheel moves, one past its current value, which puts the time well past the
        // one-hour minimum.
        pickWheels("year" to TestSupport.wheel("year").value + 1)
        TestSupport.waitFor("price") { screen.tv_money.text == "¥3.00" }
        click(screen.tv_pay_btn)
        TestSupport.waitFor("pay dialog") { TestSupport.dialog().findViewById<View>(R.id.tv_confirm_btn) != null }
        click(TestSupport.dialog().findViewById(R.id.tv_confirm_btn))
        TestSupport.waitFor("paid") { screen.isFinishing }
        assertEquals("支付成功", TestSupport.toast())
        // The booking is read back from the server to prove it was stored for this plate.
        assertEquals("浙A12345", TestSupport.bookings(token, "4")[0].asJsonObject["plate"].asString)
        // 500.00 less the 3.00 price.
        assertEquals("497.00", TestSupport.balance(token))
    }

    /** The picker's default (an hour ahead, cut to the minute) is too early: refused, nothing priced, nothing booked. */
    @Test
    fun job47_refusesATimeWithinAnHour() {
        pickWheels()
        assertEquals("预约时间必须大于当前时间1小时", TestSupport.toast())
        assertTrue(screen.tv_time.text.isEmpty())
        // No time was accepted, so the price keeps its initial ¥0.
        assertEquals("¥0", screen.tv_money.text)
        click(screen.tv_pay_btn)
        assertEquals("预约时间不能为空", TestSupport.toast())
    }
}
