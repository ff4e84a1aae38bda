/*
 * Robolectric test of the charging-station screen. After logging in and placing the device at the
 * test point, it waits for four list rows and checks the nearest and farthest stations by name and
 * rounded distance. It then taps a row and takes the map option in the navigation dialog.
 */
package com.beldador.smartpark.ui.charge

import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.text
import com.beldador.smartpark.TestSupport.click

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChargeActivityTest {

    /** Job 25: the charging stations within 10 km, nearest first; a tap offers navigation. */
    @Test
    fun job25_findsChargingStations() {
        TestSupport.loggedIn()
        TestSupport.atTestPoint()
        val screen = TestSupport.start(ChargeActivity::class.java)
        val rows = TestSupport.rows(screen.findViewById(R.id.recyclerview), 4)
        assertEquals("文三路充电站", text(rows[0], R.id.tv_parking_name))
        assertEquals("1km", text(rows[0], R.id.tv_distance))
        assertEquals("钱江新城充电站", text(rows[3], R.id.tv_parking_name))
        assertEquals("6km", text(rows[3], R.id.tv_distance))
        // A middle row is tapped, and on the Robolectric device the map option ends in the
        // not-installed toast.
        rows[1].performClick()
        click(TestSupport.dialog().findViewById(R.id.tv_gd))
        assertEquals("未安装高德地图", TestSupport.toast())
    }
}
