/*
 * Runs one app start and prints the outcome instead of asserting. An optional login property first
 * logs a user in at the backend replacement. The splash screen's next intent is then turned into
 * the real activity. The main looper is pumped for a fixed time so network answers land before the
 * visible texts are printed.
 */
package com.beldador.smartpark

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import java.time.Duration

/**
 * The app's start on its host, Robolectric: `mvn -q test -Dtest=AppStart [-Dlogin=mobile:password]`.
 * Starts the backend replacement, launches SplashActivity, lets the splash delay pass and prints the screen
 * that came up with the texts it shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        println("backend replacement listening on " + TestSupport.server.baseUrl())
        // The property is split at the colon into mobile and password. An absent or empty property
        // skips the login, so the splash routes by whatever token is already stored.
        System.getProperty("login")?.takeIf { it.isNotEmpty() }?.split(":")?.let { TestSupport.login(it[0], it[1]) }
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Advances the main looper's clock by 500 ms so the splash's delayed start fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val intent = shadowOf(splash).nextStartedActivity
        // The class named in the started intent is loaded by reflection. Whichever screen the
        // splash chose is then built with that same intent.
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(
                android.app.Activity::class.java), intent).setup().get()
        val deadline = System.currentTimeMillis() + 3000
        // A fixed three-second loop with no exit condition: it idles the looper every 10 ms so
        // callbacks posted from network threads run.
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        println("screen: " + screen.javaClass.simpleName)
        texts(screen.window.decorView).forEach { println("  " + it) }
    }

    /**
     * Depth-first walk. A hidden view prunes its whole subtree, a group concatenates its
     * children's texts in order, and a non-blank TextView (buttons included) gives one line with
     * newlines turned into spaces.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString().replace("\n", " "))
        else -> emptyList()
    }
}
