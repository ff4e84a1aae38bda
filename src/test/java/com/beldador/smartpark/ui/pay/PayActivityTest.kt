package com.beldador.smartpark.ui.pay

import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View

import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.extension.getOrderId
import com.beldador.smartpark.extension.setOrderId
import com.beldador.smartpark.extension.setWxPayType
import com.beldador.smartpark.ui.activity.PayCompleteActivity
import com.beldador.smartpark.ui.activity.SelectCouponActivity
import com.beldador.smartpark.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp

import kotlinx.android.synthetic.main.pay_activity.*
import kotlinx.android.synthetic.main.pay_hint_dialog_layout.*
import kotlinx.android.synthetic.main.select_coupon_activity.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

import java.time.Duration

/** Paying a parking order: PayActivity, its pay-mode dialog, SelectCouponActivity, WXPayEntryActivity, PayCompleteActivity. */
@RunWith(RobolectricTestRunner::class)
class PayActivityTest {

    private lateinit var token: String

    @Before
    fun setUp() {
        token = TestSupport.loggedIn()
    }

    private fun payScreen(orderId: String): PayActivity = payController(orderId).get()

    private fun payController(orderId: String): ActivityController<PayActivity> = Robolectric.buildActivity(PayActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), PayActivity::class.java).putExtra("order_id", orderId)).setup().also {
                TestSupport.waitFor("order") { it.get().tv_car_num.text.toString() == "浙A12345" }
            }

    /** 立即支付, then the given mode (balance if none) and 确定. */
    private fun pay(screen: PayActivity, mode: Int? = null) {
        click(screen.tv_pay_btn)
        val dialog = TestSupport.dialog()
        mode?.let { click(dialog.findViewById(it)!!) }
        click(dialog.findViewById(R.id.tv_confirm_btn)!!)
    }

    /** Paid: the toast, PayCompleteActivity for the order; answers the balance after. */
    private fun paid(screen: PayActivity, orderId: String): String {
        TestSupport.waitFor("paid") { screen.isFinishing }
        assertEquals("支付成功", TestSupport.toast())
        assertEquals(orderId, TestSupport.opened(screen, PayCompleteActivity::class.java).getStringExtra("order_id"))
        return TestSupport.balance(token)
    }

    /** Job 39: 150 min (shown as 2 h 30 min) at 1003 (2.00/h) costs 6.00, paid from the balance of 500.00. */
    @Test
    fun job39_paysFromTheBalance() {
        val id = TestSupport.enterCar("浙A12345", "B001", 150)
        val screen = payScreen(id)
        assertEquals("¥6.00", screen.tv_money.text.toString())
        assertEquals("2:30", TestSupport.text(screen, R.id.tv_hour) + ":" + TestSupport.text(screen, R.id.tv_min))
        click(screen.tv_pay_btn)
        assertEquals("余额支付(¥500.00)", TestSupport.dialogText(R.id.tv_balance_btn))
        click(TestSupport.dialog().findViewById(R.id.tv_confirm_btn)!!)
        assertEquals("494.00", paid(screen, id))
    }

    /** Job 39: a stay of a day and three minutes shows each unit in its place. */
    @Test
    fun job39_showsADayAndMinutesParked() {
        val screen = payScreen(TestSupport.enterCar("浙A12345", "B001", 24 * 60 + 3))
        assertEquals("1:0:3", listOf(R.id.tv_day, R.id.tv_hour, R.id.tv_min).joinToString(":") { TestSupport.text(screen, it) })
    }

    /** Jobs 39 and 40: a 1-hour coupon chosen on SelectCouponActivity re-prices 150 min to 4.00, also once the screen resumes. */
    @Test
    fun job40_paysWithAChosenCoupon() {
        val id = TestSupport.enterCar("浙A12345", "B001", 150)
        val controller = payController(id)
        val screen = controller.get()
        TestSupport.waitFor("coupons") { screen.tv_coupon_hint.text.toString() == "有2 可用优惠" }
        click(screen.rc_coupon_view)
        val started = TestSupport.opened(screen, SelectCouponActivity::class.java)
        val select = Robolectric.buildActivity(SelectCouponActivity::class.java, started).setup().get()
        click(TestSupport.rows(select.recyclerview, 2).first { TestSupport.text(it, R.id.tv_time) == "1" })
        click(select.findViewById(R.id.toolbar_rigth))
        shadowOf(screen).receiveResult(started, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        TestSupport.waitFor("re-priced") { screen.tv_payable_money.text.toString() == "¥4.00" }
        assertEquals("1小时优惠卷", screen.tv_coupon_hint.text.toString())
        assertEquals("¥2.00", screen.tv_deduction.text.toString())
        screen.tv_payable_money.text = ""
        controller.pause().resume()
        TestSupport.waitFor("reloaded") { screen.tv_payable_money.text.isNotEmpty() }
        assertEquals("¥4.00 ¥2.00", "${screen.tv_payable_money.text} ${screen.tv_deduction.text}")
        pay(screen)
        assertEquals("496.00", paid(screen, id))
    }

    /** Job 40: 确定 with no coupon ticked. */
    @Test
    fun job40_refusesWithoutACoupon() {
        val select = TestSupport.start(SelectCouponActivity::class.java)
        TestSupport.rows(select.recyclerview, 2)
        click(select.findViewById(R.id.toolbar_rigth))
        assertEquals("请选择一个优惠卷", TestSupport.toast())
    }

    /** Job 39: WeChat and Alipay are handed the order but never pay here; the order stays open. */
    @Test
    fun job39_weChatAndAlipayEndUnpaid() {
        val id = TestSupport.enterCar("浙A12345", "B001", 150)
        val screen = payScreen(id)
        pay(screen, R.id.tv_we_chat_btn)
        TestSupport.waitFor("WeChat called") { screen.getOrderId() == id }
        pay(screen, R.id.tv_ali_pay_btn)
        TestSupport.waitFor("Alipay answered") { TestSupport.toast() == "支付宝服务不可用" }
        assertFalse(screen.isFinishing)
        assertNull(shadowOf(screen).peekNextStartedActivity())
        assertEquals("500.00", TestSupport.balance(token))
    }

    /**
     * Job 39: WeChat's answer to a parking order's payment (as WeChatUtlis left it: type 1 and the order id).
     * Success says so and opens the completion screen; a cancel only says so. Test code alone hands it a success.
     */
    @Test
    fun job39_weChatAnswerEndsThePayment() {
        RuntimeEnvironment.getApplication().run {
            setWxPayType(1)
            setOrderId("7001")
        }
        val paid = TestSupport.start(WXPayEntryActivity::class.java)
        paid.onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK })
        assertEquals("支付成功", TestSupport.toast())
        assertEquals("7001", TestSupport.opened(paid, PayCompleteActivity::class.java).getStringExtra("order_id"))
        assertTrue(paid.isFinishing)
        val cancelled = TestSupport.start(WXPayEntryActivity::class.java)
        cancelled.onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        assertEquals("您已经取消了支付", TestSupport.toast())
        assertNull(shadowOf(cancelled).nextStartedActivity)
        assertTrue(cancelled.isFinishing)
    }

    /** Job 41: paid on a space with a lock (1002: 10 min to leave): it waits for the lock to lower, then counts down. */
    @Test
    fun job41_waitsForTheLockThenCountsDown() {
        val id = TestSupport.enterCar("浙A12345", "A001", 60)
        TestSupport.call("dev/config", """{"key":"lock_lower_ms","value":"3000"}""")
        TestSupport.payFromBalance(id, token)
        val done = TestSupport.start(PayCompleteActivity::class.java, Intent().putExtra("order_id", id))
        TestSupport.waitFor("lock poll") { done.tv_ds_hint.visibility == View.VISIBLE }
        TestSupport.waitFor("lock lowered") {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500))
            done.ll_count_down_timer.visibility == View.VISIBLE
        }
        assertEquals(View.GONE, done.tv_ds_hint.visibility)
        assertEquals("请在9分钟内离场，否则将重新计费", done.tv_hint_text.text.toString())
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("09:", done.tv_count_down_timer.text.toString().substring(0, 3))
    }

    /** Job 41: closed while the lock is still up, the page asks no more for its state. */
    @Test
    fun job41_stopsWaitingForTheLockOnceClosed() {
        val id = TestSupport.enterCar("浙A12345", "A001", 60)
        TestSupport.call("dev/config", """{"key":"lock_lower_ms","value":"60000"}""")
        TestSupport.payFromBalance(id, token)
        val controller = Robolectric.buildActivity(PayCompleteActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), PayCompleteActivity::class.java).putExtra("order_id", id)).setup()
        val done = controller.get()
        TestSupport.waitFor("lock poll") { done.tv_ds_hint.visibility == View.VISIBLE }
        done.finish() // closed while the lock state is asked for (as 下一步 does); it answers after
        controller.pause().stop().destroy()
        Thread.sleep(500)
        shadowOf(getMainLooper()).idle()
        assertFalse(done.handler.hasCallbacks(done.runnable))
    }
}
