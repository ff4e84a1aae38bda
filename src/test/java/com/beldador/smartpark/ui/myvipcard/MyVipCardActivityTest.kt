/*
 * Buys a monthly card with a server call, then starts the my-cards screen under Robolectric and
 * reads its list rows. One test taps the listed card and checks the renewal page in
 * VipCardActivity. The other keeps a single activity alive through a pause and resume, so the list
 * is fetched again after a card was bought while the screen was showing.
 */
package com.beldador.smartpark.ui.myvipcard

import android.content.Intent
import android.view.View

import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.ui.vipcard.VipCardActivity

import kotlinx.android.synthetic.main.vip_card_activity.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MyVipCardActivityTest {

    /** A monthly card at 1003 bought from the balance. */
    private fun buyCard(token: String) = TestSupport.call("park-service-order/pay/createQrCode", """{"plate":"浙A12345",
            "modelId":"V3001","parkId":"1003","payment":"3","nickName":"演示用户","city":"杭州市","payType":"1","orderType":"0"}""", token)

    /** Job 50: a card bought from the balance is listed with its lot and days left; a tap opens its renewal. */
    @Test
    fun job50_listsMyCardAndOpensItsRenewal() {
        buyCard(TestSupport.loggedIn())
        val screen = TestSupport.start(MyVipCardActivity::class.java)
        val row = TestSupport.rows(screen.findViewById(R.id.recyclerview), 1)[0]
        assertEquals(listOf("浙A12345", "仅用于黄龙体育中心停车场", "月卡·剩余30天"),
                listOf(R.id.tv_carname, R.id.tv_park_name, R.id.tv_surplus_time).map { TestSupport.text(row, it) })
        // Tapping the whole row, not a button inside it, is what opens the renewal page.
        click(row)
        val renew = TestSupport.next(screen, VipCardActivity::class.java)
        assertEquals("黄龙体育中心停车场 杭州市 车牌号:浙A12345",
                "${renew.tv_park_name.text} ${renew.tv_park_address.text} ${renew.tv_car_num.text}")
        // The renewal page opened from this list hides its modify button.
        assertEquals(View.GONE, renew.tv_modify_btn.visibility)
        // The renewal page must offer at least one option to buy.
        assertFalse(renew.recyclerview.adapter!!.itemCount == 0)
    }

    /** Job 50: no card yet shows the hint; a card bought meanwhile is listed on return, without it. */
    @Test
    fun job50_dropsTheEmptyHintOnceACardIsListed() {
        val token = TestSupport.loggedIn()
        val controller = Robolectric.buildActivity(MyVipCardActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), MyVipCardActivity::class.java)).setup()
        val hint = controller.get().findViewById<View>(R.id.ll_hint)
        // The hint has to appear before the purchase, so the later check proves a reload on return
        // rather than a first load.
        TestSupport.waitFor("empty hint") { hint.visibility == View.VISIBLE }
        buyCard(token)
        // Pausing and resuming the same activity is what makes it ask for its cards again;
        // starting a new one would not test the return path.
        controller.pause().resume()
        TestSupport.rows(controller.get().findViewById(R.id.recyclerview), 1)
        // The check is only that the hint is not VISIBLE, so either hidden state passes.
        assertNotEquals(View.VISIBLE, hint.visibility)
    }
}
