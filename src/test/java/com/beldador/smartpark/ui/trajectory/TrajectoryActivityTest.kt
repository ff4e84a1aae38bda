/*
 * Tests the map of the user's parked cars. A date and then a plate are picked, and the test checks
 * the markers and a marker's info window. It also checks the toasts for a plate with no stays and
 * for a user with no bound car. pickPlate resets the dialog shadow first, so its wait sees a newly
 * opened picker rather than one left from before.
 */
package com.beldador.smartpark.ui.trajectory

import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click

import kotlinx.android.synthetic.main.trajectory_activity.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class TrajectoryActivityTest {

    private lateinit var token: String

    @Before
    fun setUp() {
        token = TestSupport.loggedIn()
    }

    /** Taps the plate field and picks the plate from the picker of my cars. */
    private fun pickPlate(screen: TrajectoryActivity, plate: String) {
        ShadowAlertDialog.reset()
        click(screen.tv_car_num)
        TestSupport.waitFor("plates") { ShadowAlertDialog.getLatestAlertDialog() != null }
        // The wheel index is found from the picker's own displayed values, so the test does not
        // depend on the order of the plates.
        TestSupport.pickWheels("options1" to TestSupport.wheel("options1").displayedValues.indexOf(plate))
    }

    /** Job 45: today's stays of my cars are markers; a plate picked keeps its own; its window tells where. */
    @Test
    fun job45_showsTheParkedCarsOnTheMap() {
        TestSupport.enterCar("浙A12345", "B001", minutesAgo = 60)
        TestSupport.enterCar("浙AD12345", "B002", minutesAgo = 30)
        val screen = TestSupport.start(TrajectoryActivity::class.java)
        val map = screen.mMapView.map
        click(screen.tv_time)
        TestSupport.pickWheels()
        // The wheels are left as they are, so the chosen date must be today in yyyy-MM-dd,
        // formatted in the device's default time zone.
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date()), screen.tv_time.text.toString())
        // Both cars entered earlier today, so both show. Picking one plate must narrow this to one
        // marker.
        TestSupport.waitFor("both cars") { map.markers.size == 2 }
        pickPlate(screen, "浙A12345")
        TestSupport.waitFor("one car") { map.markers.size == 1 }
        map.performMarkerClick(map.markers[0])
        val window = screen.getInfoWindow(map.markers[0])!!
        assertEquals("停车路段:杭州市西湖区黄龙路1号", TestSupport.text(window, R.id.lc_time))
        assertEquals("停车地址:黄龙体育中心停车场", TestSupport.text(window, R.id.tv_address))
        // The stay began 60 minutes ago. A seconds part is allowed after the hour because a few
        // seconds can pass before the window is built.
        assertTrue(TestSupport.text(window, R.id.tc_time).matches(Regex("停车时长:1小时(\\d+秒)?")))
    }

    /** No stays for the plate, then no car at all. */
    @Test
    fun job45_saysWhenThereIsNothingToShow() {
        val screen = TestSupport.start(TrajectoryActivity::class.java)
        pickPlate(screen, "浙AD12345")
        TestSupport.waitFor("answer") { TestSupport.toast() == "没有停车轨迹" }
        // Unbinding both plates leaves the user with no car, so the next tap on the plate field
        // gives the no-car toast instead of a picker.
        listOf("浙A12345", "浙AD12345").forEach {
            TestSupport.call("park-service-user/parkingCar/untyingUserCarByUser", """{"plate":"$it"}""", token)
        }
        click(screen.tv_car_num)
        TestSupport.waitFor("answer") { TestSupport.toast() == "未绑定车辆,无法查看轨迹" }
    }
}
