package com.beldador.smartpark.ui.devicerepair

import android.content.Intent

import com.beldador.smartpark.MainActivity
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.TestSupport.pick
import com.beldador.smartpark.ui.activity.PlateQueryActivity

import kotlinx.android.synthetic.main.device_repair_activity.*
import kotlinx.android.synthetic.main.plate_query_activity.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DeviceRepairActivityTest {

    @Before
    fun setUp() {
        TestSupport.loggedIn()
    }

    /** The repair screen for a seat number typed in the space query (type "2"). */
    private fun repairScreenFor(seatNum: String): DeviceRepairActivity {
        val query = TestSupport.start(PlateQueryActivity::class.java, Intent().putExtra("type", "2"))
        query.ed_seatNum.setText(seatNum)
        click(query.tv_query_btn)
        return TestSupport.next(query, DeviceRepairActivity::class.java)
    }

    /** Job 67: the typed space is shown; device and fault type picked, described, a photo: sent, back home. */
    @Test
    fun job67_reportsABrokenDeviceByTypedSeatNumber() {
        val repair = repairScreenFor("B003")
        assertEquals("黄龙体育中心停车场", repair.tv_park_name.text.toString())
        assertEquals("车位编号：B003", repair.tv_seatNum.text.toString())
        click(repair.rl_fault_device)
        pick(repair)
        click(repair.rl_fault_device_type)
        pick(repair)
        assertFalse(repair.tv_fault_device.text.isEmpty() || repair.tv_fault_device_type.text.isEmpty())
        repair.tv_content.setText("地锁无法升降")
        assertEquals(3, TestSupport.pickPhoto(repair, repair.snpl_moment_add_photos))
        assertEquals("1/3", repair.tv_hint.text.toString())
        TestSupport.ioHeld {
            click(repair.tv_qd_btn)
            assertFalse("compressed on the main thread", File(repair.cacheDir, "compress_shot.jpg").exists())
        }
        TestSupport.opened(repair, MainActivity::class.java)
    }

    /** Job 67 by scanning (issue 5, type "2"): a frame with the space's code opens the repair screen for it. */
    @Test
    fun job67_scansTheSpaceCode() {
        val repair = TestSupport.next(TestSupport.scan("2", "B003"), DeviceRepairActivity::class.java)
        assertEquals("车位编号：B003", repair.tv_seatNum.text.toString())
    }

    /** A report needs a description, then a photo. */
    @Test
    fun job67_refusesMissingInput() {
        val repair = repairScreenFor("B003")
        click(repair.tv_qd_btn)
        assertEquals("意见不能为空", TestSupport.toast())
        repair.tv_content.setText("地锁无法升降")
        click(repair.tv_qd_btn)
        assertEquals("至少选择一张图片", TestSupport.toast())
    }
}
