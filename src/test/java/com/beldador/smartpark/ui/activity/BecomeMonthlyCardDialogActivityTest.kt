/*
 * Exercises the monthly-card sheet. The first test walks the whole flow from the Me tab. Each
 * picker button opens SelListActivity, and pick taps the named row and hands the result back to
 * the sheet. The confirm button must then open VipCardActivity for the chosen lot. The second test
 * starts the sheet directly and checks that the city and lot pickers refuse to open before the
 * earlier pick.
 */
package com.beldador.smartpark.ui.activity

import android.content.Intent

import com.beldador.smartpark.MainActivity
import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.TestSupport.pick
import com.beldador.smartpark.ui.me.MeFragment
import com.beldador.smartpark.ui.vipcard.VipCardActivity

import kotlinx.android.synthetic.main.vip_card_activity.*
import kotlinx.android.synthetic.main.vip_card_dialog_activity.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BecomeMonthlyCardDialogActivityTest {

    /**
     * Each test starts from a fresh seed with the demo user's token stored.
     */
    @Before
    fun setUp() {
        TestSupport.loggedIn()
    }

    /** Job 52: Me's monthly-card button → plate, city and lot picked → that lot's packages open for buying. */
    @Test
    fun job52_picksPlateCityAndLotThenOpensThePackages() {
        val main = TestSupport.start(MainActivity::class.java)
        // The Me tab is found among the main screen's fragments by its type. requireView throws if
        // that fragment has no view yet.
        val me = main.supportFragmentManager.fragments.first { it is MeFragment }.requireView()
        click(me.findViewById(R.id.ll_vip_card_btn))
        val sheet = TestSupport.next(main, BecomeMonthlyCardDialogActivity::class.java)
        shadowOf(main).clearNextStartedActivities() // the main screen's permission request
        click(sheet.ll_car_num_btn)
        // pick waits for the sheet to start SelListActivity, so a picker that never opens fails
        // with a timeout.
        pick(sheet, "浙AD12345")
        click(sheet.ll_cs_btn)
        pick(sheet, "杭州市")
        click(sheet.ll_tcc_btn)
        pick(sheet, "黄龙体育中心停车场")
        // The three picked texts are joined with spaces and compared in one assertion.
        assertEquals("浙AD12345 杭州市 黄龙体育中心停车场",
                "${sheet.tv_cph_content.text} ${sheet.tv_cs_content.text} ${sheet.tv_tcc_content.text}")
        click(sheet.tv_qd_btn)
        val card = TestSupport.next(sheet, VipCardActivity::class.java)
        assertEquals("黄龙体育中心停车场 杭州市 车牌号:浙AD12345",
                "${card.tv_park_name.text} ${card.tv_park_address.text} ${card.tv_car_num.text}")
        // The chosen lot is expected to offer exactly one package.
        assertEquals(1, card.recyclerview.adapter!!.itemCount)
    }

    /** The picks go in order: no city before a plate, no lot before a city. */
    @Test
    fun job52_asksForThePicksInOrder() {
        // Started directly with type 1, without going through the Me tab.
        val sheet = TestSupport.start(BecomeMonthlyCardDialogActivity::class.java, Intent().putExtra("type", "1"))
        click(sheet.ll_cs_btn)
        assertEquals("请先选择车牌", TestSupport.toast())
        click(sheet.ll_tcc_btn)
        assertEquals("请先选择城市", TestSupport.toast())
        // Neither refused tap may have started any screen.
        assertNull(shadowOf(sheet).nextStartedActivity)
    }
}
