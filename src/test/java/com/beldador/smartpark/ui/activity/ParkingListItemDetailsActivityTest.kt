/*
 * Tests the lot details screen against the server: the lot facts and charge rule, the links to the
 * rules and to navigation, and adding and removing a favourite. setUp logs in and places the user
 * at the test point, and the asserted distance depends on that point. details() starts the screen
 * for one lot id and returns only once the screen is loaded, so each assertion after it reads
 * loaded data.
 */
package com.beldador.smartpark.ui.activity

import android.content.Intent

import androidx.recyclerview.widget.RecyclerView

import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.TestSupport.text

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParkingListItemDetailsActivityTest {

    private lateinit var token: String

    @Before
    fun setUp() {
        token = TestSupport.loggedIn()
        TestSupport.atTestPoint()
    }

    private fun details(parkId: String): ParkingListItemDetailsActivity {
        val screen = TestSupport.start(ParkingListItemDetailsActivity::class.java, Intent().putExtra("parkId", parkId))
        // Both conditions are needed, because waiting on the name alone could leave the rule
        // unread, and waiting on the rule alone could leave the name unread.
        TestSupport.waitFor("details") { text(screen, R.id.tv_charge_rule_text).contains("分钟") &&
                text(screen, R.id.tv_park_name).isNotEmpty() }
        return screen
    }

    /** Job 27: name, distance, address, type, free spaces and piles (one car on a charging space), images and
     *  the first rule; the rule opens the charge rules, navigation ends in the toast. */
    @Test
    fun job27_showsLotDetails() {
        // The one car on A005, a charging space, takes one of six spaces and one of two piles,
        // giving 5/6 and 1/2 below as free over total.
        TestSupport.enterCar("浙A12345", "A005")
        val screen = details("1002")
        assertEquals("体育场路路内泊位", text(screen, R.id.tv_park_name))
        assertEquals("杭州市西湖区体育场路（武林路至中山北路段）", text(screen, R.id.tv_park_address))
        assertEquals("532m", text(screen, R.id.tv_distance))
        assertEquals("路内停车场", text(screen, R.id.tv_park_type))
        assertEquals("5/6", text(screen, R.id.tv_cws))
        assertEquals("1/2", text(screen, R.id.tv_zdz))
        assertEquals("收藏", text(screen, R.id.tv_collection_btn))
        assertEquals(1, screen.findViewById<RecyclerView>(R.id.recyclerview).adapter!!.itemCount)
        assertEquals("前10分钟免费,离场免费时间10分钟,封顶金额30.00元", text(screen, R.id.tv_charge_rule_text))
        click(screen.findViewById(R.id.tv_charge_rule_text))
        assertEquals("1002", TestSupport.next(screen, ChargeRulesActivity::class.java).intent.getStringExtra("parkId"))
        click(screen.findViewById(R.id.tv_dh_btn_1))
        // Choosing this option in the navigation dialog ends in the not-installed toast, because
        // no map app is installed in the test environment.
        click(TestSupport.dialog().findViewById(R.id.tv_bd))
        assertEquals("未安装百度地图", TestSupport.toast())
    }

    /** Job 28: 收藏 makes the lot a favourite at the server, 已收藏 removes it; the label follows. */
    @Test
    fun job28_favouritesALot() {
        val screen = details("1003")
        // Reads the ids on the first page of up to ten favourites straight from the server, so the
        // check does not rely on what the screen shows.
        val favourites = {
            TestSupport.call("park-service-park/parkArea/selectFavouriteArea", """{"currentPage":1,"pageSize":10}""", token)["data"]
                    .asJsonObject["list"].asJsonArray.map { it.asJsonObject["id"].asString }
        }
        click(screen.findViewById(R.id.tv_collection_btn))
        TestSupport.waitFor("favourite") { text(screen, R.id.tv_collection_btn) == "已收藏" }
        assertEquals(listOf("1003"), favourites())
        // A second, freshly started details screen for the same lot must also show 已收藏, which
        // shows the state comes from the server and not only from the first screen's label.
        assertEquals("已收藏", text(details("1003"), R.id.tv_collection_btn))
        click(screen.findViewById(R.id.tv_collection_btn))
        TestSupport.waitFor("unfavourite") { text(screen, R.id.tv_collection_btn) == "收藏" }
        assertEquals(emptyList<String>(), favourites())
    }
}
