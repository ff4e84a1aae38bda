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
}
