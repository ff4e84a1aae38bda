/*
 * Robolectric test of the favourite-lots screen. Favourites are set through the server API, where
 * status 0 adds a lot and status 1 removes it. The screen is built with an ActivityController
 * instead of TestSupport.start, so the test can pause and resume it and watch the list change
 * after each removal.
 */
package com.beldador.smartpark.ui.mycollection

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.text
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.ui.activity.ParkingListItemDetailsActivity

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyCollectionActivityTest {

    /** Job 30: the favourite lots; a card opens its details; back on the screen, an unfavourited lot is gone
     *  and with none left the hint shows. */
    @Test
    fun job30_listsMyFavouriteLots() {
        val token = TestSupport.loggedIn()
        TestSupport.atTestPoint()
        // Shorthand for the favourite call, sent with this session's token.
        val favourite = { id: String, status: String ->
            TestSupport.call("park-service-park/parkArea/parkFavouriteManage", """{"parkId":"$id","status":"$status"}""", token)
        }
        favourite("1001", "0")
        favourite("1003", "0")
        val controller = Robolectric.buildActivity(MyCollectionActivity::class.java).setup()
        val screen = controller.get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerview)
        // Waits for both rows and takes the second one, lot 1003.
        val row = TestSupport.rows(list, 2)[1]
        assertEquals("黄龙体育中心停车场", text(row, R.id.tv_park_name))
        assertEquals("1km", text(row, R.id.tv_hours))
        assertEquals("8/8", text(row, R.id.tv_residue_num))
        click(row.findViewById<View>(R.id.card_view))
        // The card hands its lot id to the details screen as the parkId extra.
        assertEquals("1003", TestSupport.next(screen, ParkingListItemDetailsActivity::class.java).intent.getStringExtra("parkId"))

        favourite("1003", "1")
        // The list changes only after this pause and resume, so the screen is expected to refetch
        // on resume.
        controller.pause().resume()
        TestSupport.waitFor("one left") { list.adapter!!.itemCount == 1 }
        favourite("1001", "1")
        controller.pause().resume()
        // With both lots removed, the empty hint shows and the adapter holds no rows.
        TestSupport.waitFor("hint") { screen.findViewById<View>(R.id.ll_hint).visibility == View.VISIBLE }
        assertEquals(0, list.adapter!!.itemCount)
    }
}
