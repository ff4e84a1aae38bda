package com.beldador.smartpark.ui.carmanage

import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView

import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.ui.carnumber.CarNumberActivity

import kotlinx.android.synthetic.main.car_manage_activity.*

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CarManageActivityTest {

    private lateinit var token: String

    @Before
    fun setUp() {
        TestSupport.reset()
        token = TestSupport.login()
    }

    /** The rows as "plate type", once the list has come. */
    private fun rows(screen: CarManageActivity, count: Int): List<String> {
        TestSupport.waitFor("$count cars") { screen.recyclerview.adapter!!.itemCount == count }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
        return (0 until count).map { screen.recyclerview.findViewHolderForAdapterPosition(it)!!.itemView }.map {
            it.findViewById<TextView>(R.id.tv_plate_content).text.toString() + " " +
                    it.findViewById<TextView>(R.id.tv_car_type).text
        }
    }

    private fun tapRow(screen: CarManageActivity, plate: String) {
        val i = rows(screen, screen.recyclerview.adapter!!.itemCount).indexOfFirst { it.startsWith("$plate ") }
        click(screen.recyclerview.findViewHolderForAdapterPosition(i)!!.itemView)
        TestSupport.waitFor("dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
    }

    private fun dialogText() = TestSupport.dialog().findViewById<TextView>(R.id.tv_hint_title)!!.text.toString()

    /** Job 33: my cars with their kind; 添加 opens the binding; a third car hides it on the next visit. */
    @Test
    fun job33_listsMyCars() {
        val controller = Robolectric.buildActivity(CarManageActivity::class.java).setup()
        val screen = controller.get()
        assertEquals(setOf("浙A12345 常规车", "浙AD12345 新能源"), rows(screen, 2).toSet())
        click(screen.tv_add_btn)
        val add = shadowOf(screen).nextStartedActivity
        assertEquals(CarNumberActivity::class.java.name, add.component?.className)
        assertEquals("1", add.getStringExtra("type"))
        TestSupport.call("park-service-user/parkingCar/insertUserCar", """{"plate":"浙B54321"}""", token)
        controller.pause().resume()
        rows(screen, 3)
        assertEquals(View.GONE, screen.tv_add_btn.visibility)
    }

    /** Job 34: a car that owes nothing is unbound after the confirmation. */
    @Test
    fun job34_unbindsACar() {
        val screen = TestSupport.start(CarManageActivity::class.java)
        tapRow(screen, "浙AD12345")
        assertEquals("是否解绑该车辆:浙AD12345", dialogText())
        click(TestSupport.dialog().findViewById(R.id.tv_btn_qd)!!)
        assertEquals(listOf("浙A12345 常规车"), rows(screen, 1))
    }

    /** Job 34: a car with an unpaid order is not unbound. */
    @Test
    fun job34_refusesWhileAnOrderIsUnpaid() {
        TestSupport.enterCar("浙A12345", "B001", minutesAgo = 60)
        val screen = TestSupport.start(CarManageActivity::class.java)
        tapRow(screen, "浙A12345")
        assertEquals("该车牌有欠费信息,不允许解绑", dialogText())
    }
}
