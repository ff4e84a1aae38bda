/*
 * Checks the list of lots that take bookings from the test position. It checks their order,
 * distance and free/total spaces, and that tapping a row hands that lot's name and distance to the
 * booking screen.
 */
package com.beldador.smartpark.ui.subscribelist

import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.TestSupport.text
import com.beldador.smartpark.ui.parkingsubscribe.ParkingSubscribeActivity

import kotlinx.android.synthetic.main.parking_subscribe_activity.*
import kotlinx.android.synthetic.main.subscribe_list_activity.*

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubscribeListActivityTest {

    /** Job 46: the lots that take bookings, nearest first, with their free spaces; a tap opens that lot's booking. */
    @Test
    fun job46_listsBookableLotsAndOpensOne() {
        TestSupport.loggedIn()
        // The distances asserted below are measured from the location this sets, so 846m only
        // holds after it.
        TestSupport.atTestPoint()
        val screen = TestSupport.start(SubscribeListActivity::class.java)
        // The first row must be the 846m lot and the second the other lot, which is the
        // nearest-first rule.
        val (first, second) = TestSupport.rows(screen.recyclerview, 2)
        assertEquals("武林广场地下停车场", text(first, R.id.tv_parkingName))
        assertEquals("距离846m", text(first, R.id.tv_distance))
        assertEquals("120/120", text(first, R.id.tv_sy_setNum) + text(first, R.id.tv_zs_setNum))
        assertEquals("黄龙体育中心停车场", text(second, R.id.tv_parkingName))
        click(first)
        val booking = TestSupport.next(screen, ParkingSubscribeActivity::class.java)
        // The booking screen shows the same distance without the list row's prefix, so 距离846m
        // becomes 846m.
        assertEquals("武林广场地下停车场", booking.tv_park_name.text)
        assertEquals("846m", booking.tv_distance.text)
    }
}
