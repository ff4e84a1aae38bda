package com.beldador.smartpark.ui.devicerepair

import android.Manifest
import android.content.Intent
import android.view.SurfaceView

import com.beldador.smartpark.MainActivity
import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.ui.activity.PlateQueryActivity
import com.beldador.smartpark.ui.feedback.addPhoto
import com.beldador.smartpark.ui.scancode.ScanCodeActivity
import com.beldador.smartpark.ui.sellist.pick

import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

import kotlinx.android.synthetic.main.device_repair_activity.*
import kotlinx.android.synthetic.main.plate_query_activity.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeviceRepairActivityTest {

    @Before
    fun setUp() {
        TestSupport.reset()
        TestSupport.login()
    }

    /** The repair screen for a seat number typed in the space query (type "2"). */
    private fun repairScreenFor(seatNum: String): DeviceRepairActivity {
        val query = TestSupport.start(PlateQueryActivity::class.java, Intent().putExtra("type", "2"))
        query.ed_seatNum.setText(seatNum)
        click(query.tv_query_btn)
        TestSupport.waitFor("space") { shadowOf(query).peekNextStartedActivity() != null }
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
        assertEquals(3, addPhoto(repair, repair.snpl_moment_add_photos))
        assertEquals("1/3", repair.tv_hint.text.toString())
        click(repair.tv_qd_btn)
        TestSupport.waitFor("sent") { shadowOf(repair).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(repair).nextStartedActivity.component?.className)
    }

    /** Job 67 by scanning (issue 5, type "2"): a frame with the space's code opens the repair screen for it. */
    @Test
    fun job67_scansTheSpaceCode() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val scan = TestSupport.start(ScanCodeActivity::class.java, Intent().putExtra("type", "2"))
        scan.surfaceCreated(scan.findViewById<SurfaceView>(R.id.preview_view).holder)
        val camera = scan.getCameraManager()!!.camera!!
        val w = camera.parameters.previewSize.width
        val h = camera.parameters.previewSize.height
        val frame = ByteArray(w * h * 3 / 2) { if (it < w * h) 255.toByte() else 128.toByte() }
        val code = QRCodeWriter().encode("B003", BarcodeFormat.QR_CODE, 160, 160)
        for (y in 0 until 160) for (x in 0 until 160) if (code[x, y]) frame[(h / 2 - 80 + y) * w + w / 2 - 80 + x] = 0
        shadowOf(camera).invokePreviewCallback(frame)
        TestSupport.waitFor("repair screen") { shadowOf(scan).peekNextStartedActivity() != null }
        val repair = TestSupport.next(scan, DeviceRepairActivity::class.java)
        assertEquals("车位编号：B003", repair.tv_seatNum.text.toString())
    }

    /** A seat number is needed to look up; a report needs a description, then a photo. */
    @Test
    fun job67_refusesMissingInput() {
        val query = TestSupport.start(PlateQueryActivity::class.java, Intent().putExtra("type", "2"))
        click(query.tv_query_btn)
        assertEquals("请输入车位号", TestSupport.toast())
        val repair = repairScreenFor("B003")
        click(repair.tv_qd_btn)
        assertEquals("意见不能为空", TestSupport.toast())
        repair.tv_content.setText("地锁无法升降")
        click(repair.tv_qd_btn)
        assertEquals("至少选择一张图片", TestSupport.toast())
    }
}
