/*
 * Checks that the no-password pay row switches the setting on the server, and that both the icon
 * and the stored profile follow each change.
 */
package com.beldador.smartpark.ui.activity

import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.extension.getUserInfo

import kotlinx.android.synthetic.main.no_secret_pay_activity.*

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NoSecretPayActivityTest {

    /** Job 56: the row turns no-password pay on, then off; the icon and the stored profile follow the server. */
    @Test
    fun job56_turnsNoPasswordPayOnAndOff() {
        TestSupport.loggedIn()
        val screen = TestSupport.start(NoSecretPayActivity::class.java)
        val icon = { shadowOf(screen.iv_yxye.drawable).createdFromResId }
        assertEquals(R.drawable.yemm_off, icon())
        // The loop clicks only once the row has a click handler, which the test takes as the sign
        // that the minimum balance has loaded.
        TestSupport.waitFor("the minimum balance") { screen.ll_yemm.hasOnClickListeners() }
        // Each pass toggles once, first to "1" with the on icon and then to "0" with the off icon,
        // so the row ends where it began.
        for ((state, drawable) in listOf("1" to R.drawable.yemm_on, "0" to R.drawable.yemm_off)) {
            click(screen.ll_yemm)
            TestSupport.waitFor("no-password pay $state") { screen.getUserInfo().isSecretFree == state }
            assertEquals(drawable, icon())
        }
        assertEquals("余额需要大于10.00元", screen.tv_hint_money.text.toString())
    }
}
