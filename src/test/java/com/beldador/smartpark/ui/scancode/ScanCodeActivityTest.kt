package com.beldador.smartpark.ui.scancode

import android.Manifest
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.SurfaceView

import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.api.ParkingOrderDetailVo
import com.beldador.smartpark.ui.activity.ParkingInformationActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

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
        TestSupport.reset()
        TestSupport.login()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    }

    /** The payment scanner with its camera open; the preview gets one frame (white, with a QR code of text if given). */
    private fun scan(text: String?): ScanCodeActivity {
        val screen = Robolectric.buildActivity(ScanCodeActivity::class.java, Intent().putExtra("type", "1")).setup().get()
        screen.surfaceCreated(screen.findViewById<SurfaceView>(R.id.preview_view).holder)
        val camera = screen.getCameraManager()!!.camera!!
        val w = camera.parameters.previewSize.width
        val h = camera.parameters.previewSize.height
        val frame = ByteArray(w * h * 3 / 2) { if (it < w * h) 255.toByte() else 128.toByte() }
        if (text != null) {
            val code = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 160, 160)
            for (y in 0 until 160) for (x in 0 until 160) {
                if (code[x, y]) frame[(y + (h - 160) / 2) * w + x + (w - 160) / 2] = 0
            }
        }
        shadowOf(camera).invokePreviewCallback(frame)
        return screen
    }

    /** Job 36: the code under a space where my car is parked opens that order's parking information. */
    @Test
    fun job36_scanningTheSpaceCodeFindsTheOrder() {
        TestSupport.enterCar("浙A12345", "B003", minutesAgo = 45)
        val screen = scan("B003")
        TestSupport.waitFor("order") { shadowOf(screen).peekNextStartedActivity() != null }
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(ParkingInformationActivity::class.java.name, intent.component?.className)
        assertEquals("浙A12345", (intent.getSerializableExtra("data_bean") as ParkingOrderDetailVo).orderInDTO.plate)
    }

    /** A frame with no code keeps the scanner open and looking. */
    @Test
    fun job36_aFrameWithoutACodeKeepsScanning() {
        val screen = scan(null)
        Thread.sleep(300)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300))
        assertFalse(screen.isFinishing)
        assertNull(shadowOf(screen).peekNextStartedActivity())
    }
}
