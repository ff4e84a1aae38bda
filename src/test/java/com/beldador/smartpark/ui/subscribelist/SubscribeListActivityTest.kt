package com.beldador.smartpark.ui.subscribelist

import android.os.Looper
import android.widget.TextView

import com.amap.api.maps.model.LatLng
import com.beldador.commonlib.app.App
import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.extension.setLatLng
import com.beldador.smartpark.ui.parkingsubscribe.ParkingSubscribeActivity

import kotlinx.android.synthetic.main.parking_subscribe_activity.*
import kotlinx.android.synthetic.main.subscribe_list_activity.*

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SubscribeListActivityTest {

    @Before
    fun setUp() {
        TestSupport.reset()
        TestSupport.login()
        App.sContext.setLatLng(LatLng(30.2741, 120.1551))
    }

    /** Job 46: the lots that take bookings, nearest first, with their free spaces; a tap opens that lot's booking. */
    @Test
    fun job46_listsBookableLotsAndOpensOne() {
        val screen = TestSupport.start(SubscribeListActivity::class.java)
        TestSupport.waitFor("lots") { screen.recyclerview.adapter!!.itemCount == 2 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val first = screen.recyclerview.getChildAt(0)
        assertEquals("武林广场地下停车场", first.findViewById<TextView>(R.id.tv_parkingName).text)
        assertEquals("距离846m", first.findViewById<TextView>(R.id.tv_distance).text)
        assertEquals("120/120", first.findViewById<TextView>(R.id.tv_sy_setNum).text.toString() +
                first.findViewById<TextView>(R.id.tv_zs_setNum).text)
        assertEquals("黄龙体育中心停车场",
                screen.recyclerview.getChildAt(1).findViewById<TextView>(R.id.tv_parkingName).text)
        click(first)
        val booking = TestSupport.next(screen, ParkingSubscribeActivity::class.java)
        assertEquals("武林广场地下停车场", booking.tv_park_name.text)
        assertEquals("846m", booking.tv_distance.text)
    }
}
