package com.beldador.smartpark.ui.notpayorder

import android.content.Intent
import android.view.View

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

@RunWith(RobolectricTestRunner::class)
class NotPayOrderActivityTest {

    private lateinit var token: String

    @Before
    fun setUp() {
        token = TestSupport.loggedIn()
        // 150 min at 1003 and left without paying: 6.00 owed
        TestSupport.enterCar("浙A12345", "B001", minutesAgo = 150)
        TestSupport.leaveCar("浙A12345")
    }

    /** Pays every listed order from the balance; answers the balance after. */
    private fun payAll(screen: NotPayOrderActivity): String {
        click(screen.tv_pay_btn)
        click(TestSupport.dialog().findViewById(R.id.tv_confirm_btn)!!)
        TestSupport.waitFor("paid") { screen.isFinishing }
        assertEquals("支付成功", TestSupport.toast())
        return TestSupport.balance(token)
    }

    /** Job 42 from PayActivity: the current order (4.00) comes with the arrears (6.00); both are paid. */
    @Test
    fun job42_paysTheCurrentOrderWithItsArrears() {
        val id = TestSupport.enterCar("浙A12345", "B002", minutesAgo = 90)
        val pay = TestSupport.start(PayActivity::class.java, Intent().putExtra("order_id", id))
        // The coupon count answers on its own and may rewrite the hint afterwards: the disabled row tells the arrears
        TestSupport.waitFor("arrears") { !pay.findViewById<View>(R.id.rc_coupon_view).isEnabled }
        click(pay.findViewById(R.id.tv_pay_btn))
        assertEquals(listOf("浙A12345车主请注意", "1", "6.0"),
                listOf(R.id.tv_arrears_plate, R.id.tv_arrears_count, R.id.tv_arrears_money).map { TestSupport.dialogText(it) })
        click(TestSupport.dialog().findViewById(R.id.tv_all_pay_btn)!!)
        val list = TestSupport.next(pay, NotPayOrderActivity::class.java)
        assertEquals("共2单，支付 10.00", list.tv_hint.text.toString() + " " + list.tv_pay_money.text)
        assertEquals("490.00", payAll(list))
        assertEquals(id, TestSupport.opened(list, PayCompleteActivity::class.java).getStringExtra("order_id"))
    }

    /** Job 42 from Me or the home card (no list passed): the server's unpaid records are listed and paid. */
    @Test
    fun job42_paysAllUnpaidOrdersOpenedWithoutAList() {
        val list = TestSupport.start(NotPayOrderActivity::class.java)
        TestSupport.waitFor("records") { list.tv_hint.text.toString() == "共1单，支付" }
        val row = TestSupport.rows(list.recyclerview)[0]
        assertEquals("¥6.00 历史订单", TestSupport.text(row, R.id.tv_price) + " " + TestSupport.text(row, R.id.tv_all_pay_label))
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
