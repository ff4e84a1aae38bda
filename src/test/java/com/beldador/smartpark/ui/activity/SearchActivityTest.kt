/*
 * Follows a destination search from the typed text to the list of nearby lots. Tapping the search
 * screen's first row records a start of the parking list carrying the place's coordinates. The
 * test then feeds that intent into ParkingListActivity by hand to read its rows.
 */
package com.beldador.smartpark.ui.activity

import android.content.Intent
import android.widget.EditText

import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.text
import com.beldador.smartpark.ui.parkinglist.ParkingListActivity

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    /** Job 23: typing a destination lists the places; a tap lists the lots around it, the nearest first. */
    @Test
    fun job23_searchesADestination() {
        TestSupport.loggedIn()
        TestSupport.atTestPoint()
        val search = TestSupport.start(SearchActivity::class.java, Intent().putExtra("code", ""))
        search.findViewById<EditText>(R.id.et_connects_search).setText("武林广场")
        val place = TestSupport.rows(search.findViewById(R.id.recyclerview), 1)[0]
        assertEquals("武林广场", text(place, R.id.tv_name))
        assertEquals("杭州市武林广场1号", text(place, R.id.tv_dz))
        place.performClick()
        // Under Robolectric the started intent is only recorded, not launched, so the test reads
        // it here and starts the parking list itself below.
        val started = shadowOf(search).nextStartedActivity
        assertEquals("30.2716", started.getStringExtra("lat"))
        val lots = TestSupport.rows(TestSupport.start(ParkingListActivity::class.java, started).findViewById(R.id.recyclerview), 6)
        assertEquals("武林广场地下停车场", text(lots[0], R.id.tv_parking_lot_name))
        assertEquals("延安路地下停车场", text(lots[3], R.id.tv_parking_lot_name))
    }
}
