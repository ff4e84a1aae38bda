/*
 * Drives the parking map tab of the main screen as one long scenario, with each step building on
 * the state left by the one before. After the markers load, tapping a marker fills a card. A lot
 * of the app shows its figures, favourite button, charge rules, navigation and details, while a
 * lot that only comes from the map shows none of them. The favourite is checked against the
 * server, not just the label, and it must stick to its lot as the user taps between markers.
 */
package com.beldador.smartpark.ui.stopcar

import android.view.View

import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.ui.activity.ChargeRulesActivity
import com.beldador.smartpark.ui.activity.ParkingListItemDetailsActivity
import com.beldador.smartpark.ui.parkinglist.ParkingListActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.os.Looper.getMainLooper
import java.time.Duration
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StopcarFragmentTest {

    /**
     * Root view of the StopcarFragment. It is assigned inside the test, so calling text() before
     * that throws for an uninitialized lateinit.
     */
    private lateinit var tab: View

    private fun text(id: Int) = TestSupport.text(tab, id)

    /** Job 26 (and 28 on the card): a marker for each lot of the app and of the map; a tapped lot's card with its
     *  figures, favourite, charge rules, details and navigation; a map lot's card shows none of them. */
    @Test
    fun job26_browsesTheParkingMap() {
        val token = TestSupport.loggedIn()
        val main = TestSupport.mainAtTestPoint()
        tab = main.supportFragmentManager.fragments.first { it is StopcarFragment }.view!!
        val map: AMap = tab.findViewById<MapView>(R.id.mMapView).map
        // All later steps index markers 0, 1 and 4, so they rely on both sources having arrived,
        // giving exactly 8, and on that order.
        TestSupport.waitFor("markers") { map.markers.size == 8 }

        map.performMarkerClick(map.markers[4])
        assertEquals("延安路地下停车场", text(R.id.map_dialog_tv_park_name))
        assertEquals("高德地图提供", text(R.id.map_dialog_tv_park_type))
        assertEquals("--", text(R.id.map_dialog_tv_syce))
        assertFalse(tab.findViewById<View>(R.id.map_dialog_tv_sc).isShown)

        map.performMarkerClick(map.markers[0])
        assertEquals("体育场路路内泊位", text(R.id.map_dialog_tv_park_name))
        assertEquals("距离532m", text(R.id.map_dialog_tv_jl))
        assertEquals("路内停车场", text(R.id.map_dialog_tv_park_type))
        assertEquals("全天", text(R.id.map_dialog_tv_kfsj))
        assertEquals("6", text(R.id.map_dialog_tv_syce))
        click(tab.findViewById(R.id.map_dialog_tv_sc))
        TestSupport.waitFor("favourite") { text(R.id.map_dialog_tv_sc) == "已收藏" }
        // Confirms the favourite on the server: the first entry of the user's favourite list must
        // be lot 1002, the lot behind marker 0.
        assertEquals("1002", TestSupport.call("park-service-park/parkArea/selectFavouriteArea", """{"currentPage":1}""", token)["data"]
                .asJsonObject["list"].asJsonArray[0].asJsonObject["id"].asString)
        click(tab.findViewById(R.id.map_dialog_tv_sfgz))
        assertEquals("1002", TestSupport.next(main, ChargeRulesActivity::class.java).intent.getStringExtra("parkId"))
        click(tab.findViewById(R.id.map_dialog_tv_dh))
        click(TestSupport.dialog().findViewById(R.id.tv_tx))
        assertEquals("未安装腾讯地图", TestSupport.toast())
        click(tab.findViewById(R.id.ll_map_dialog_layout))
        assertEquals("1002", TestSupport.next(main, ParkingListItemDetailsActivity::class.java).intent.getStringExtra("parkId"))
        // Tapping another lot and then marker 0 again shows that the favourite label is redrawn
        // for each lot, not kept from the previous card.
        map.performMarkerClick(map.markers[1])
        assertEquals("收藏", text(R.id.map_dialog_tv_sc))
        map.performMarkerClick(map.markers[0])
        assertEquals("已收藏", text(R.id.map_dialog_tv_sc))
        map.performMarkerClick(map.markers[4])
        // Lets marker 4's card settle before the direct click. A map-only lot's card must start no
        // details screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600))
        tab.findViewById<View>(R.id.ll_map_dialog_layout).performClick()
        shadowOf(getMainLooper()).idle()
        // generateSequence keeps pulling started intents until none is left, so a details launch
        // anywhere in that queue fails the check.
        assertFalse(generateSequence { shadowOf(main).nextStartedActivity }
                .any { it.component?.className == ParkingListItemDetailsActivity::class.java.name })
        click(tab.findViewById(R.id.home_map_list_btn))
        TestSupport.next(main, ParkingListActivity::class.java)
    }
}
