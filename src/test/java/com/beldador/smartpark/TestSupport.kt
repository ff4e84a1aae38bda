package com.beldador.smartpark

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View

import com.beldador.commonlib.app.App
import com.beldador.commonlib.utils.SPUtil
import com.beldador.smartpark.extension.setToken
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

import stubserver.BackendServer

/**
 * Shared set-up of the tests: the backend replacement in-process (started once; the settings point the app at it),
 * a logged-in user, and waiting for what the network brings back to the main looper.
 */
object TestSupport {

    const val DEMO_MOBILE = "13800000000"
    const val PASSWORD = "123456"

    val server: BackendServer by lazy {
        BackendServer.start(0).also {
            System.setProperty("base.url", it.baseUrl())
            System.setProperty("static.map.host", it.baseUrl().trimEnd('/'))
        }
    }

    /** A fresh seed for the next test. */
    fun reset() = server.reset()

    /** Calls the backend replacement directly; answers its JSON. */
    fun call(path: String, body: String? = null, token: String = ""): JsonObject =
            JsonParser.parseString(String(request(path, body, token))).asJsonObject

    fun request(path: String, body: String? = null, token: String = ""): ByteArray {
        val connection = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        connection.setRequestProperty("Authorization", token)
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        return connection.inputStream.use { it.readBytes() }
    }

    /** Logs the user in as the login screen does: the token and the profile go to the preferences. */
    fun login(mobile: String = DEMO_MOBILE, password: String = PASSWORD): String {
        val data = call("park-service-user/park/userLogin/login",
                """{"mobile":"$mobile","password":"$password","code":"","loginType":"0"}""")["data"].asJsonObject
        val token = data["token"].asString
        App.sContext.setToken(token)
        SPUtil.put(App.sContext, "user_info", data["userInfo"].toString())
        return token
    }

    /** Runs the main looper until the condition holds (the network answers on other threads). */
    fun waitFor(what: String = "condition", timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue("timed out waiting for $what", condition())
    }

    /** A user's tap: past the double-click guard, then what it posts runs. */
    fun click(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(view.performClick())
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent()): T =
            Robolectric.buildActivity(cls, intent.setClass(App.sContext, cls)).setup().get()

    /** The activity that a started one would open next, started for real. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertTrue("expected ${cls.simpleName}, got ${intent?.component}", intent?.component?.className == cls.name)
        return start(cls, intent)
    }

    /** A car enters a space (the parking devices' stand-in); answers the server's data (orderId …). */
    fun enterCar(plate: String, seatNum: String, minutesAgo: Int = 0): JsonObject =
            call("dev/enter", """{"plate":"$plate","seatNum":"$seatNum","minutesAgo":$minutesAgo}""")

    /** The last SMS code the server sent to a mobile (the SMS gateway's stand-in). */
    fun smsCode(mobile: String): String = String(request("dev/sms?mobile=$mobile")).trim()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** The dialog on top (DialogViewUtil's, the pickers', the AlertDialogs). */
    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** A small image file on the device, as the photo picker would hand it on. */
    fun imageFile(name: String = "photo.png"): String {
        val file = File(App.sContext.cacheDir, name)
        file.writeBytes(request("files/park_1.png"))
        return file.absolutePath
    }
}
