package com.beldador.smartpark

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Environment
import android.os.Looper
import android.view.SurfaceView
import android.view.View
import android.webkit.WebView
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout

import com.amap.api.maps.model.LatLng
import com.beldador.commonlib.app.App
import com.beldador.commonlib.base.BaseWebActivity
import com.beldador.commonlib.utils.SPUtil
import com.beldador.smartpark.extension.setLatLng
import com.beldador.smartpark.extension.setToken
import com.beldador.smartpark.ui.scancode.ScanCodeActivity
import com.beldador.smartpark.ui.sellist.SelListActivity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

import stubserver.BackendServer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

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

    /** A fresh seed with the demo user logged in; answers the token. */
    fun loggedIn(): String {
        reset()
        return login()
    }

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

    /** The user's balance at the server. */
    fun balance(token: String): String =
            call("park-service-user/park/userLogin/getUserInfo", token = token)["data"].asJsonObject["finance"].asString

    /** Runs the main looper until the condition holds (the network answers on other threads). */
    fun waitFor(what: String = "condition", timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue("timed out waiting for $what", condition())
    }

    /** Runs [block] while what it hands to the io scheduler is held back, then lets that work run. */
    fun ioHeld(block: () -> Unit) {
        val held = ArrayList<Runnable>()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from { held.add(it) } }
        try {
            block()
        } finally {
            RxJavaPlugins.reset()
            held.forEach { Schedulers.io().scheduleDirect(it) }
        }
    }

    /** A user's tap: past the double-click guard, then what it posts runs. */
    fun click(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(view.performClick())
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent()): T =
            Robolectric.buildActivity(cls, intent.setClass(App.sContext, cls)).setup().get()

    /** The intent of the next activity a screen starts (waited for), checked to open [cls]. */
    fun opened(from: Activity, cls: Class<*>): Intent {
        waitFor(cls.simpleName) { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        assertTrue("expected ${cls.simpleName}, got ${intent.component}", intent.component?.className == cls.name)
        return intent
    }

    /** The activity that a started one opens next, started for real. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T = start(cls, opened(from, cls))

    /** The web screen that a screen opens next: its title and the page it shows. */
    fun webPage(from: Activity): Pair<String, String> = next(from, BaseWebActivity::class.java).let {
        it.titleText to shadowOf(it.findViewById<WebView>(R.id.web_view)).lastLoadDataWithBaseURL.data
    }

    /** The main screen, located at the test point; the user allows the permissions it asks for. */
    fun mainAtTestPoint(): MainActivity {
        val manager = App.sContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.2741; longitude = 120.1551; time = System.currentTimeMillis()
        })
        val main = start(MainActivity::class.java)
        val asked = shadowOf(main).lastRequestedPermission
        shadowOf(main.application).grantPermissions(*asked.requestedPermissions)
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        located()
        return main
    }

    /** The location stand-in's first fix has come. */
    fun located() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** The stored location (where the screens measure distances from) at the test point. */
    fun atTestPoint() = App.sContext.setLatLng(LatLng(30.2741, 120.1551))

    /** A car enters a space (the parking devices' stand-in); answers the order's id. */
    fun enterCar(plate: String, seatNum: String, minutesAgo: Int = 0): String =
            call("dev/enter", """{"plate":"$plate","seatNum":"$seatNum","minutesAgo":$minutesAgo}""")["data"]
                    .asJsonObject["orderId"].asString

    /** The parked car leaves; what it owes becomes arrears. */
    fun leaveCar(plate: String) = call("dev/leave", """{"plate":"$plate"}""")

    /** Pays a parking order from the balance at the server. */
    fun payFromBalance(orderId: String, token: String) =
            call("park-service-order/pay/payOrder", """{"payType":"balance","orderIds":["$orderId"]}""", token)

    /** A booking two hours ahead, made at the server as the booking screen makes it; answers its id. */
    fun book(plate: String, parkId: String, token: String): String {
        val at = SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.CHINA).format(Date(System.currentTimeMillis() + 7_200_000))
        return call("park-service-park/parkingAppointment/insertParkingAppointment",
                """{"appointmentTime":"$at","parkId":"$parkId","plate":"$plate"}""", token)["data"].asJsonObject["orderId"].asString
    }

    /** My bookings at the server (of one status, or all), newest first. */
    fun bookings(token: String, status: String = ""): JsonArray = call("park-service-park/parkingAppointment/selectMyAppointment",
            """{"status":"$status","currentPage":1,"pageSize":10}""", token)["data"].asJsonObject["list"].asJsonArray

    /** The last SMS code the server sent to a mobile (the SMS gateway's stand-in). */
    fun smsCode(mobile: String): String = String(request("dev/sms?mobile=$mobile")).trim()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** The dialog on top (DialogViewUtil's, the pickers', the AlertDialogs). */
    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** A text of the dialog on top, once it shows (DialogViewUtil's title unless another id is given). */
    fun dialogText(id: Int = R.id.tv_hint_title): String {
        waitFor("a dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        return dialog().findViewById<TextView>(id).text.toString()
    }

    fun text(view: View, id: Int): String = view.findViewById<TextView>(id).text.toString()

    fun text(screen: Activity, id: Int): String = text(screen.window.decorView, id)

    /** A list's rows once it holds [count] of them (or any), all laid out. */
    fun rows(list: RecyclerView, count: Int? = null): List<View> {
        waitFor("${count ?: "any"} rows") { list.adapter!!.itemCount.let { if (count == null) it > 0 else it == count } }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 10_000)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** A wheel of the picker on top (options, time or city wheels), by its tag. */
    fun wheel(tag: String): NumberPicker = ShadowAlertDialog.getLatestAlertDialog().window!!.decorView.findViewWithTag(tag)

    /** Sets the wheels of the picker on top (tag to index), then 确定. */
    fun pickWheels(vararg wheels: Pair<String, Int>) {
        wheels.forEach { (tag, i) -> wheel(tag).value = i }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The list screen that [caller] opened: taps the row named [name] (or the first) and hands the choice back. */
    fun pick(caller: Activity, name: String? = null) {
        val started = opened(caller, SelListActivity::class.java)
        val list = Robolectric.buildActivity(SelListActivity::class.java, started).setup().get()
        click(rows(list.findViewById(R.id.recyclerview)).first { name == null || text(it, R.id.tv_name) == name })
        shadowOf(caller).receiveResult(started, shadowOf(list).resultCode, shadowOf(list).resultIntent)
    }

    /**
     * A photo taken with the camera and chosen in the photo picker that a tap on [tap] (a nine-photo grid: its add
     * tile) opens: ticks the photo, finishes the picker and hands its result back. Answers the picker's limit.
     */
    fun pickPhoto(screen: Activity, tap: View): Int {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val dir = File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto").apply { mkdirs() }
        File(imageFile()).copyTo(File(dir, "shot.png"), true)
        click(if (tap is BGASortableNinePhotoLayout) tap.getChildAt(tap.childCount - 1) else tap)
        val started = opened(screen, BGAPhotoPickerActivity::class.java)
        val picker = Robolectric.buildActivity(BGAPhotoPickerActivity::class.java, started).setup().get()
        picker.findViewById<ListView>(android.R.id.list).performItemClick(null, 0, 0)
        picker.findViewById<TextView>(android.R.id.button1).performClick()
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        return started.getIntExtra("EXTRA_MAX_CHOOSE_COUNT", 0)
    }

    /** The scanner of [type] with its camera open, handed one white frame (with a QR code of [code] if given). */
    fun scan(type: String, code: String?): ScanCodeActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val screen = start(ScanCodeActivity::class.java, Intent().putExtra("type", type))
        screen.surfaceCreated(screen.findViewById<SurfaceView>(R.id.preview_view).holder)
        val camera = screen.getCameraManager()!!.camera!!
        val w = camera.parameters.previewSize.width
        val h = camera.parameters.previewSize.height
        val frame = ByteArray(w * h * 3 / 2) { if (it < w * h) 255.toByte() else 128.toByte() }
        if (code != null) {
            val qr = QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 160, 160)
            for (y in 0 until 160) for (x in 0 until 160) if (qr[x, y]) frame[(h / 2 - 80 + y) * w + w / 2 - 80 + x] = 0
        }
        shadowOf(camera).invokePreviewCallback(frame)
        return screen
    }

    /** A small image file on the device, as the photo picker would hand it on. */
    fun imageFile(name: String = "photo.png"): String {
        val file = File(App.sContext.cacheDir, name)
        file.writeBytes(request("files/park_1.png"))
        return file.absolutePath
    }
}
