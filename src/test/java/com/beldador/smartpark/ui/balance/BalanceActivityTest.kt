/*
 * Checks that the balance screen shows the server's 500.00 for the logged-in user, and that its
 * two buttons start the recharge and statement screens.
 */
package com.beldador.smartpark.ui.balance

import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.ui.accountdetails.AccountDetailsActivity
import com.beldador.smartpark.ui.recharge.RechargeActivity

import kotlinx.android.synthetic.main.balance_activity.*

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BalanceActivityTest {

    /** Job 53: the balance the server holds; its buttons lead to recharge and the statement. */
    @Test
    fun job53_showsTheBalance() {
        TestSupport.loggedIn()
        val balance = TestSupport.start(BalanceActivity::class.java)
        // The amount reaches the screen from the server after it starts, so the test waits for it
        // instead of reading it at once.
        TestSupport.waitFor("the balance") { balance.tv_money.text.toString() == "500.00" }
        click(balance.tv_recharge_btn)
        TestSupport.opened(balance, RechargeActivity::class.java)
        click(balance.tv_account_btn)
        TestSupport.opened(balance, AccountDetailsActivity::class.java)
    }
}
