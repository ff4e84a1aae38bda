/*
 * Tests the top-up screen; setup logs in, opens RechargeActivity and reads its three package rows.
 * One test picks the first package with Alipay, then a typed 88 with WeChat, and checks that the
 * balance stays at 500.00. Another checks the refusals for an unticked agreement and for a missing
 * amount. The last destroys the screen, posts its close event on RxBus and checks that nothing
 * reacts.
 */
package com.beldador.smartpark.ui.recharge

import android.content.Intent

import com.beldador.commonlib.bean.RxSubinfo
import com.beldador.commonlib.utils.RxBus
import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.extension.getWxPayType

import kotlinx.android.synthetic.main.recharge_activity.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RechargeActivityTest {

    private lateinit var token: String
    private lateinit var recharge: RechargeActivity

    @Before
    fun setUp() {
        token = TestSupport.loggedIn()
        recharge = TestSupport.start(RechargeActivity::class.java)
        // Each test begins only after the package rows are shown.
        TestSupport.rows(recharge.recyclerview, 3)
    }

    /** Job 54: the 50元 package by Alipay, then a typed amount by WeChat: both reach the payment and stay unpaid. */
    @Test
    fun job54_rechargeEndsUnpaidWithoutThePaymentApps() {
        assertEquals("500.00", recharge.tv_finance.text.toString())
        val first = TestSupport.rows(recharge.recyclerview, 3)[0]
        assertEquals("50.00元", TestSupport.text(first, R.id.tv_money))
        click(first)
        // Ticks the agreement; without it, the pay button shows only the agreement toast, as the
        // second test checks.
        click(recharge.iv_icon_btn)
        click(recharge.tv_pay_btn)
        // This toast is the only sign that the Alipay path was reached.
        TestSupport.waitFor("Alipay's answer") { TestSupport.toast() == "支付宝服务不可用" }

        recharge.ed_money.setText("88")
        click(recharge.tv_wx_btn)
        click(recharge.tv_pay_btn)
        // The stored WeChat pay type becoming 4 is the signal that the WeChat request was made.
        TestSupport.waitFor("the WeChat request") { recharge.getWxPayType() == 4 }
        assertFalse(recharge.isFinishing)
        assertEquals("500.00", TestSupport.balance(token))
    }

    /** The agreement must be ticked; an emptied amount field with no package chosen is refused. */
    @Test
    fun job54_refusesWithoutAgreementOrAmount() {
        click(recharge.tv_pay_btn)
        assertEquals("请勾选下方协议", TestSupport.toast())
        click(recharge.iv_icon_btn)
        // Focusing the empty field and tapping no package leaves no amount at all.
        recharge.ed_money.requestFocus()
        click(recharge.tv_pay_btn)
        assertEquals("请选择金额和输入金额", TestSupport.toast())
    }

    /** Once destroyed, the screen listens no more: its closing event leaves it be. */
    @Test
    fun job54_destroyedScreenNoLongerListens() {
        val controller = Robolectric.buildActivity(RechargeActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), RechargeActivity::class.java)).setup()
        controller.pause().stop().destroy()
        // Were the destroyed screen still subscribed, this close event would finish it.
        RxBus.get().post(RxSubinfo(16, "关闭充值界面", 4))
        assertFalse(controller.get().isFinishing)
    }
}
