/*
 * Checks two customer-service tiles. The first must start a dial intent for the hotline the
 * backend replacement configures. The third must open ScanCodeActivity with type "2".
 */
package com.beldador.smartpark.ui.activity

import android.Manifest
import android.content.Intent

import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.ui.scancode.ScanCodeActivity

import kotlinx.android.synthetic.main.customer_service_activity.*

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CustomerServiceActivityTest {

    /** Job 64: 客服热线 dials the number the server configures; 设备报修 opens the scanner for a repair. */
    @Test
    fun job64_dialsTheHotlineAndOpensTheRepairScanner() {
        TestSupport.loggedIn()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val service = TestSupport.start(CustomerServiceActivity::class.java)
        val tiles = TestSupport.rows(service.recyclerview)
        // The tap is repeated inside the wait because the hotline number comes from the server, so
        // an early tap may start nothing. Each click also first lets 600 ms of looper time pass.
        TestSupport.waitFor("hotline") {
            click(tiles[0])
            shadowOf(service).peekNextStartedActivity() != null
        }
        val dial = shadowOf(service).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The number must be the one the backend replacement serves.
        assertEquals("tel:0571-87000000", dial.dataString)
        click(tiles[2])
        // Tiles are picked by position: the third one's intent must carry type "2".
        assertEquals("2", TestSupport.opened(service, ScanCodeActivity::class.java).getStringExtra("type"))
    }
}
