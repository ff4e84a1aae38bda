/*
 * Tests ScanCodeActivity, reached through TestSupport.scan with type 1 and either a space code or
 * null for a frame without one. A code for space B003, where a car entered 45 minutes earlier,
 * must open ParkingInformationActivity with that order. A frame without a code must keep the
 * scanner open with nothing started. After destroy, posting the scanner's close event on RxBus
 * must not finish it.
 */
package com.beldador.smartpark.ui.scancode

import android.content.Intent
import android.os.Looper.getMainLooper

import com.beldador.commonlib.bean.RxSubinfo
import com.beldador.commonlib.utils.RxBus

import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.api.ParkingOrderDetailVo
import com.beldador.smartpark.ui.activity.ParkingInformationActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ScanCodeActivityTest {

    @Before
    fun setUp() {
        TestSupport.loggedIn()
    }

    /** Job 36: the code under a space where my car is parked opens that order's parking information. */
    @Test
    fun job36_scanningTheSpaceCodeFindsTheOrder() {
        TestSupport.enterCar("浙A12345", "B003", minutesAgo = 45)
        val intent = TestSupport.opened(TestSupport.scan("1", "B003"), ParkingInformationActivity::class.java)
        // The order arrives as a Serializable ParkingOrderDetailVo in the data_bean extra, and the
        // plate is read from its orderInDTO.
        assertEquals("浙A12345", (intent.getSerializableExtra("data_bean") as ParkingOrderDetailVo).orderInDTO.plate)
    }

    /** A frame with no code keeps the scanner open and looking. */
    @Test
    fun job36_aFrameWithoutACodeKeepsScanning() {
        val screen = TestSupport.scan("1", null)
        // The real sleep lets work off the main thread finish before the looper is idled, so any
        // late result would show up in the checks below.
        Thread.sleep(300)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300))
        assertFalse(screen.isFinishing)
        assertNull(shadowOf(screen).peekNextStartedActivity())
    }

    /** Once destroyed, the scanner listens no more: its closing event leaves it be. */
    @Test
    fun job36_destroyedScannerNoLongerListens() {
        val controller = Robolectric.buildActivity(ScanCodeActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), ScanCodeActivity::class.java).putExtra("type", "1")).setup()
        controller.pause().stop().destroy()
        // Had the destroyed scanner kept its subscription, this event would finish it.
        RxBus.get().post(RxSubinfo(13, "关闭扫码界面", ""))
        assertFalse(controller.get().isFinishing)
    }
}
