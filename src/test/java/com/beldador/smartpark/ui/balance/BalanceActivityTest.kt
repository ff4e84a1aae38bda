package com.beldador.smartpark.ui.balance

import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.ui.accountdetails.AccountDetailsActivity
import com.beldador.smartpark.ui.recharge.RechargeActivity

import kotlinx.android.synthetic.main.balance_activity.*

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BalanceActivityTest {

    @Before
    fun setUp() {
        TestSupport.reset()
        TestSupport.login()
    }

    /** Job 53: the balance the server holds; its buttons lead to recharge and the statement. */
    @Test
    fun job53_showsTheBalance() {
        val balance = TestSupport.start(BalanceActivity::class.java)
        TestSupport.waitFor("the balance") { balance.tv_money.text.toString() == "500.00" }
        click(balance.tv_recharge_btn)
        assertEquals(RechargeActivity::class.java.name, shadowOf(balance).nextStartedActivity.component?.className)
        click(balance.tv_account_btn)
        assertEquals(AccountDetailsActivity::class.java.name, shadowOf(balance).nextStartedActivity.component?.className)
    }
}
