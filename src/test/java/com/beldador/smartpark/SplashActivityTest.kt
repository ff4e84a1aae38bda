package com.beldador.smartpark

import android.os.Looper

import com.beldador.smartpark.ui.login.LoginActivity

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private fun routeAfterSplash(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        return shadowOf(splash).nextStartedActivity?.component?.className
    }

    /** Job 1: no stored token leads to the login screen, a stored one to the main screen. */
    @Test
    fun routesByStoredToken() {
        TestSupport.reset()
        assertEquals(LoginActivity::class.java.name, routeAfterSplash())
        TestSupport.login()
        assertEquals(MainActivity::class.java.name, routeAfterSplash())
    }

    /** Job 1: the main screen opens again (after a logout) with the permissions already granted; the fix comes in. */
    @Test
    fun mainOpensAgainWithPermissionsGranted() {
        TestSupport.login()
        TestSupport.mainAtTestPoint().finish()
        val again = TestSupport.start(MainActivity::class.java)
        TestSupport.located()
        TestSupport.waitFor("nearby lots") { TestSupport.text(again, R.id.tv_nearby_parking_hint_content) == "附近3个停车场" }
    }
}
