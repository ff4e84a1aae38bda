package com.beldador.smartpark.ui.accountdetails

import android.os.Looper
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport

import kotlinx.android.synthetic.main.account_details_activity.*

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AccountDetailsActivityTest {

    /** Job 55: money in and out, newest first: a parking fee paid from the balance above the seed's recharge. */
    @Test
    fun job55_listsTheStatement() {
        TestSupport.reset()
        val token = TestSupport.login()
        val orderId = TestSupport.enterCar("浙A12345", "B001", minutesAgo = 150)["data"].asJsonObject["orderId"].asString
        TestSupport.call("park-service-order/pay/payOrder", """{"orderIds":["$orderId"],"payType":"balance"}""", token)
        val details = TestSupport.start(AccountDetailsActivity::class.java)
        TestSupport.waitFor("two rows") { details.recyclerview.adapter!!.itemCount == 2 }
        assertEquals(listOf("-¥6.00", "订单类型:停车缴费", "支付方式:余额"), row(details.recyclerview, 0))
        assertEquals(listOf("+¥500.00", "订单类型:充值", "支付方式:支付宝"), row(details.recyclerview, 1))
    }

    private fun row(list: RecyclerView, position: Int): List<String> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val item = list.layoutManager!!.findViewByPosition(position)!!
        return listOf(R.id.tv_money, R.id.tv_order_type, R.id.tv_pay_type_name)
                .map { item.findViewById<TextView>(it).text.toString() }
    }
}
