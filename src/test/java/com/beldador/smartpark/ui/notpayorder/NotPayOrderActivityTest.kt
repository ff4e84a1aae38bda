package com.beldador.smartpark.ui.notpayorder

import android.content.Intent
import android.os.Looper.getMainLooper
import android.widget.TextView

import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.ui.activity.PayCompleteActivity
import com.beldador.smartpark.ui.pay.PayActivity

import kotlinx.android.synthetic.main.not_pay_order_activity.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NotPayOrderActivityTest {

    private lateinit var token: String

    @Before
    fun setUp() {
        TestSupport.reset()
        token = TestSupport.login()
        // 150 min at 1003 and left without paying: 6.00 owed
        TestSupport.enterCar("浙A12345", "B001", minutesAgo = 150)
        TestSupport.call("dev/leave", """{"plate":"浙A12345"}""")
    }

    private fun text(id: Int) = TestSupport.dialog().findViewById<TextView>(id)!!.text.toString()

    /** Pays every listed order from the balance; answers the balance after. */
    private fun payAll(screen: NotPayOrderActivity): String {
        click(screen.tv_pay_btn)
        click(TestSupport.dialog().findViewById(R.id.tv_confirm_btn)!!)
        TestSupport.waitFor("paid") { screen.isFinishing }
        assertEquals("支付成功", TestSupport.toast())
        return TestSupport.call("park-service-user/park/userLogin/getUserInfo", token = token)["data"]
                .asJsonObject["finance"].asString
    }

    /** Job 42 from PayActivity: the current order (4.00) comes with the arrears (6.00); both are paid. */
    @Test
    fun job42_paysTheCurrentOrderWithItsArrears() {
        val id = TestSupport.enterCar("浙A12345", "B002", minutesAgo = 90)["data"].asJsonObject["orderId"].asString
        val pay = TestSupport.start(PayActivity::class.java, Intent().putExtra("order_id", id))
        TestSupport.waitFor("arrears") { pay.findViewById<TextView>(R.id.tv_coupon_hint).text.toString() == "您有历史欠费无法使用优惠卷" }
        click(pay.findViewById(R.id.tv_pay_btn))
        assertEquals(listOf("浙A12345车主请注意", "1", "6.0"),
                listOf(text(R.id.tv_arrears_plate), text(R.id.tv_arrears_count), text(R.id.tv_arrears_money)))
        click(TestSupport.dialog().findViewById(R.id.tv_all_pay_btn)!!)
        val list = TestSupport.next(pay, NotPayOrderActivity::class.java)
        assertEquals("共2单，支付 10.00", list.tv_hint.text.toString() + " " + list.tv_pay_money.text)
        assertEquals("490.00", payAll(list))
        val done = shadowOf(list).nextStartedActivity
        assertEquals(PayCompleteActivity::class.java.name, done.component?.className)
        assertEquals(id, done.getStringExtra("order_id"))
    }

    /** Job 42 from Me or the home card (no list passed): the server's unpaid records are listed and paid. */
    @Test
    fun job42_paysAllUnpaidOrdersOpenedWithoutAList() {
        val list = TestSupport.start(NotPayOrderActivity::class.java)
        TestSupport.waitFor("records") { list.tv_hint.text.toString() == "共1单，支付" }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
        val row = list.recyclerview.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("¥6.00 历史订单", row.findViewById<TextView>(R.id.tv_price).text.toString() + " " +
                row.findViewById<TextView>(R.id.tv_all_pay_label).text)
        assertEquals("494.00", payAll(list))
        assertNull(shadowOf(list).nextStartedActivity)
    }

    /** With no orders listed there is nothing to pay. */
    @Test
    fun job42_refusesAnEmptyList() {
        val list = TestSupport.start(NotPayOrderActivity::class.java,
                Intent().putExtra("is_arrears", true).putExtra("list_data_bean", ArrayList<Any>()))
        click(list.tv_pay_btn)
        assertEquals("请选择订单", TestSupport.toast())
    }
}
