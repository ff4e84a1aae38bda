/*
 * Checks the account statement screen against the seed. The logged-in user pays a parking order
 * from the balance. The list must then show two rows: the payment first, above the seed's
 * recharge.
 */
package com.beldador.smartpark.ui.accountdetails

import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport

import kotlinx.android.synthetic.main.account_details_activity.*

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountDetailsActivityTest {

    /** Job 55: money in and out, newest first: a parking fee paid from the balance above the seed's recharge. */
    @Test
    fun job55_listsTheStatement() {
        val token = TestSupport.loggedIn()
        // The car is entered 150 minutes back, so the order carries the fee that shows as -¥6.00.
        TestSupport.payFromBalance(TestSupport.enterCar("浙A12345", "B001", minutesAgo = 150), token)
        val details = TestSupport.start(AccountDetailsActivity::class.java)
        // Waits for exactly two rows, then reads the money, order type and pay type of each.
        val rows = TestSupport.rows(details.recyclerview, 2).map { row ->
            listOf(R.id.tv_money, R.id.tv_order_type, R.id.tv_pay_type_name).map { TestSupport.text(row, it) }
        }
        assertEquals(listOf("-¥6.00", "订单类型:停车缴费", "支付方式:余额"), rows[0])
        assertEquals(listOf("+¥500.00", "订单类型:充值", "支付方式:支付宝"), rows[1])
    }
}
