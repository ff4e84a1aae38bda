/*
 * Tests the bookings list and a booking's details against server data. mine() reads the user's
 * bookings from the server and turns each one into AppointmentListVO. The details tests hand that
 * object to SubscribeRecordDetailsActivity as the data_bean extra. The list test reaches the
 * screen through the Me tab and finds each status tab by its fragment's type argument. The last
 * test checks that a destroyed details screen ignores the closing event posted on RxBus.
 */
package com.beldador.smartpark.ui.activity

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.beldador.commonlib.bean.RxSubinfo
import com.beldador.commonlib.utils.RxBus
import com.beldador.smartpark.MainActivity
import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.TestSupport.rows
import com.beldador.smartpark.TestSupport.text
import com.beldador.smartpark.api.AppointmentListVO
import com.beldador.smartpark.ui.me.MeFragment
import com.beldador.smartpark.ui.subscriberecord.SubscribeRecordFragment
import com.google.gson.Gson

import kotlinx.android.synthetic.main.subscribe_record_details_activity.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** My bookings (SubscribeRecordActivity) and a booking's details. */
@RunWith(RobolectricTestRunner::class)
class SubscribeRecordActivityTest {

    private lateinit var token: String

    @Before
    fun setUp() {
        token = TestSupport.loggedIn()
    }

    private fun mine(): List<AppointmentListVO> = TestSupport.bookings(token).map { Gson().fromJson(it, AppointmentListVO::class.java) }

    /** Job 48: Me's 我的预约 opens the five tabs; each shows the bookings of its status; a row opens its details. */
    @Test
    fun job48_listsMyBookingsByStatus() {
        // One booking is paid from the balance through the server and the other is left pending.
        // So the all tab shows two rows, the paid booking lands in tab "4" and the pending one in
        // tab "1".
        val paid = TestSupport.book("浙A12345", "1003", token)
        TestSupport.call("park-service-order/pay/payOrder",
                """{"orderIds":["$paid"],"application":"0","payType":"balance"}""", token)
        TestSupport.book("浙AD12345", "1001", token)
        val main = TestSupport.start(MainActivity::class.java)
        val me = main.supportFragmentManager.fragments.first { it is MeFragment }.requireView()
        click(rows(me.findViewById(R.id.recyclerview)).first { text(it, R.id.home_me_tj_item_text) == "我的预约" })
        val screen = TestSupport.next(main, SubscribeRecordActivity::class.java)
        // Keying the fragments by their type argument gives one entry per status tab, with "" for
        // the tab that shows all bookings.
        val tabs = screen.supportFragmentManager.fragments.filterIsInstance<SubscribeRecordFragment>()
                .associateBy { it.requireArguments().getString("type") }
        fun list(type: String) = tabs.getValue(type).requireView().findViewById<RecyclerView>(R.id.recyclerview)
        fun hint(type: String) = tabs.getValue(type).requireView().findViewById<View>(R.id.ll_hint)
        // The wait holds until every tab has settled: two rows in the all tab, one in "4", and the
        // empty hint shown in both "2" and "3".
        TestSupport.waitFor("bookings") { list("").adapter!!.itemCount == 2 && list("4").adapter!!.itemCount == 1 &&
                listOf("2", "3").all { hint(it).visibility == View.VISIBLE } }
        fun shown(type: String) = rows(list(type)).map { text(it, R.id.tv_car_id) + " " + text(it, R.id.tv_pay_type_name) }
        assertEquals(listOf("预约车牌:浙AD12345 待支付", "预约车牌:浙A12345 已生效"), shown(""))
        assertEquals(listOf("预约车牌:浙AD12345 待支付"), shown("1"))
        assertEquals(listOf("预约车牌:浙A12345 已生效"), shown("4"))
        assertEquals("¥ 5.00", text(rows(list("1"))[0], R.id.tv_pay_money))
        // Tabs "2" and "3" hold no rows, which matches the empty hint waited for above.
        assertTrue(listOf("2", "3").all { list(it).adapter!!.itemCount == 0 })
        click(rows(list("1"))[0])
        val details = TestSupport.next(screen, SubscribeRecordDetailsActivity::class.java)
        assertEquals("武林广场地下停车场 待支付", details.tv_park_name.text.toString() + " " + details.tv_status.text)
    }

    /** Job 49: a pending booking paid from the balance takes effect; another one cancelled is 已取消. */
    @Test
    fun job49_paysOnePendingBookingAndCancelsAnother() {
        val payId = TestSupport.book("浙A12345", "1003", token)
        val cancelId = TestSupport.book("浙AD12345", "1001", token)
        fun details(id: String) = TestSupport.start(SubscribeRecordDetailsActivity::class.java,
                Intent().putExtra("data_bean", mine().first { it.id == id }))
        val pay = details(payId)
        assertTrue(pay.ll_btn.isShown)
        click(pay.tv_pay_btn)
        // Paying from the details screen goes through a confirmation dialog, and its confirm
        // button carries out the payment.
        click(TestSupport.dialog().findViewById(R.id.tv_confirm_btn))
        TestSupport.waitFor("paid") { pay.isFinishing }
        assertEquals("支付成功", TestSupport.toast())
        val cancel = details(cancelId)
        click(cancel.tv_qx_btn)
        TestSupport.waitFor("cancelled") { cancel.isFinishing }
        // The server now holds status "4" for the paid booking and "2" for the cancelled one, the
        // same codes the list tabs are keyed by.
        assertEquals(mapOf(payId to "4", cancelId to "2"), mine().associate { it.id to it.status })
        // The balance drops from 500.00 to 497.00, so the booking paid here cost 3.00. The booking
        // on 1001, listed at 5.00 in the list test, is the one cancelled.
        assertEquals("497.00", TestSupport.balance(token))
    }

    /** Job 49: a details screen once destroyed listens no more: a later payment's closing event leaves it be. */
    @Test
    fun job49_destroyedDetailsNoLongerListen() {
        val id = TestSupport.book("浙A12345", "1003", token)
        // A Robolectric controller is used instead of TestSupport.start so the screen can be taken
        // through pause, stop and destroy.
        val controller = Robolectric.buildActivity(SubscribeRecordDetailsActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
                SubscribeRecordDetailsActivity::class.java).putExtra("data_bean", mine().first { it.id == id })).setup()
        controller.pause().stop().destroy()
        // Posting the closing event by hand stands in for a later payment. A destroyed screen that
        // still listened would start finishing here.
        RxBus.get().post(RxSubinfo(16, "关闭支付界面", 1))
        assertFalse(controller.get().isFinishing)
    }
}
