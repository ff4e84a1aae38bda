package com.beldador.smartpark.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Looper.getMainLooper

import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.ui.scancode.ScanCodeActivity

import kotlinx.android.synthetic.main.customer_service_activity.*

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CustomerServiceActivityTest {

    @Before
    fun setUp() {
        TestSupport.reset()
        TestSupport.login()
    }

    /** Job 64: 客服热线 dials the number the server configures; 设备报修 opens the scanner for a repair. */
    @Test
    fun job64_dialsTheHotlineAndOpensTheRepairScanner() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val service = TestSupport.start(CustomerServiceActivity::class.java)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
        val tile = { i: Int -> service.recyclerview.findViewHolderForAdapterPosition(i)!!.itemView }
        TestSupport.waitFor("hotline") {
            click(tile(0))
            shadowOf(service).peekNextStartedActivity() != null
        }
        val dial = shadowOf(service).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:0571-87000000", dial.dataString)
        click(tile(2))
        val scan = shadowOf(service).nextStartedActivity
        assertEquals(ScanCodeActivity::class.java.name, scan.component?.className)
        assertEquals("2", scan.getStringExtra("type"))
    }
}
