/*
 * Lists nearby lots from a fixed test point. The first rows are the app's own lots, with free and
 * total spaces, charging counts and lot type; later rows come from the map and have no space data.
 * A tap on a map row only shows a toast, while a tap on an app row opens the details for lot 1002.
 * A load-more and then a pull-to-refresh are each run to completion, and the adapter stays at
 * eight rows both times.
 */
package com.beldador.smartpark.ui.parkinglist

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.ui.activity.ParkingListItemDetailsActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import android.os.Looper.getMainLooper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ParkingListActivityTest {

    /** Job 24: the app's lots first (free/total spaces and charging), then the map's; more pages and a refresh
     *  add none. */
    @Test
    fun job24_listsLotsNearby() {
        TestSupport.loggedIn()
        // The expected distance of 532m depends on this fixed location.
        TestSupport.atTestPoint()
        TestSupport.enterCar("浙A12345", "A005")
        val screen = TestSupport.start(ParkingListActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerview)
        val rows = TestSupport.rows(list, 8)
        val text = { i: Int, id: Int -> TestSupport.text(rows[i], id) }
        assertEquals("体育场路路内泊位", text(0, R.id.tv_parking_lot_name))
        assertEquals("532m", text(0, R.id.tv_distance))
        assertEquals("5/6", text(0, R.id.tv_vacant_spaces))
        assertEquals("1/2", text(0, R.id.tv_recharge_status))
        assertEquals("路内停车场", text(0, R.id.tv_parking_lot_type))
        assertEquals("环城北路公共停车场", text(3, R.id.tv_parking_lot_name))
        assertEquals("暂无信息", text(3, R.id.tv_vacant_spaces))

        // Row 3 comes from the map, so it has no details page and answers with a toast.
        click(rows[3].findViewById<View>(R.id.card_view))
        assertEquals("高德提供数据无详情", TestSupport.toast())
        click(rows[0].findViewById<View>(R.id.card_view))
        // Row 0 opens its details screen with the lot id in the parkId extra.
        assertEquals("1002", TestSupport.opened(screen, ParkingListItemDetailsActivity::class.java).getStringExtra("parkId"))

        val refresh = screen.findViewById<SmartRefreshLayout>(R.id.refresh)
        assertTrue(refresh.autoLoadMore())
        // The main looper is stepped 10 ms per poll; without idling it, the refresh layout's state
        // would never move on.
        TestSupport.waitFor("loading") { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10)); refresh.state.isFooter }
        TestSupport.waitFor("page 2") { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10)); refresh.state == RefreshState.None }
        // Still eight rows after page 2: later pages add nothing.
        assertEquals(8, list.adapter!!.itemCount)
        assertTrue(refresh.autoRefresh())
        // Two seconds of looper time let the refresh begin, so the wait below does not pass on the
        // idle state from before it started.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2))
        TestSupport.waitFor("page 1 again") { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10)); refresh.state == RefreshState.None }
        assertEquals(8, list.adapter!!.itemCount)
    }
}
