/*
 * Buys a VIP package end to end. The lot's packages are fetched from the server and put in the
 * intent with a SelBean for the plate and lot. The screen lists them with the first preselected,
 * and opening and confirming pays from the balance. The purchase is then checked on the server, in
 * the user's card list and in the balance.
 */
package com.beldador.smartpark.ui.vipcard

import android.content.Intent
import android.widget.TextView

import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.api.ParkVipModelListVo
import com.beldador.smartpark.modle.SelBean
import com.google.gson.Gson

import kotlinx.android.synthetic.main.vip_card_activity.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VipCardActivityTest {

    /** Job 51: the lot's packages, the first preselected; 开通 with the balance buys it for real. */
    @Test
    fun job51_buysTheFirstPackageFromBalance() {
        val token = TestSupport.loggedIn()
        // Wrapped in an ArrayList because putExtra takes a Serializable, and the mapped List type
        // is not declared as one.
        val models = ArrayList(TestSupport.call("park-service-park/vip/selectParkVipModelList",
                """{"parkId":"1001","usageModel":"0"}""", token)["data"].asJsonObject["list"].asJsonArray
                .map { Gson().fromJson(it, ParkVipModelListVo::class.java) })
        val screen = TestSupport.start(VipCardActivity::class.java, Intent().putExtra("list_data_bean", models)
                .putExtra("data_bean", SelBean("浙A12345", "330100", "杭州市", "1001", "武林广场地下停车场")))
        val first = TestSupport.rows(screen.recyclerview)[0]
        assertEquals(listOf("240.00", "月卡", "8.0折 不限次", "¥300.00"),
                listOf(R.id.tv_money, R.id.tv_time, R.id.tv_zc, R.id.tv_yuanjia).map { TestSupport.text(first, it) })
        // The preselected state is read from the first row's title view being disabled.
        assertFalse(first.findViewById<TextView>(R.id.tv_time).isEnabled)
        click(screen.tv_open_btn)
        click(TestSupport.dialog().findViewById(R.id.tv_submit_btn))
        TestSupport.waitFor("bought") { screen.isFinishing }
        assertEquals("购买成功", TestSupport.toast())
        // The user's first card must be the one just bought, for this plate, lot 1001 and the
        // month card.
        val card = TestSupport.call("park-service-park/vip/selectUserVipCard", null, token)["data"].asJsonObject["list"]
                .asJsonArray[0].asJsonObject
        assertEquals("浙A12345 1001 月卡", "${card["plate"].asString} ${card["parkId"].asString} ${card["title"].asString}")
        // 260.00 is the 500.00 balance after loggedIn less the 240.00 price of the first package.
        assertEquals("260.00", TestSupport.balance(token))
    }
}
