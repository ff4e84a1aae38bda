package com.beldador.smartpark.ui.carmanage

import android.view.View

import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.TestSupport.text
import com.beldador.smartpark.ui.carnumber.CarNumberActivity

import kotlinx.android.synthetic.main.car_manage_activity.*

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CarManageActivityTest {

    private lateinit var token: String

    @Before
    fun setUp() {
        token = TestSupport.loggedIn()
    }

    /** The rows as "plate type", once the list holds [count]. */
    private fun cars(screen: CarManageActivity, count: Int? = null): List<String> =
            TestSupport.rows(screen.recyclerview, count).map { text(it, R.id.tv_plate_content) + " " + text(it, R.id.tv_car_type) }

    private fun tapRow(screen: CarManageActivity, plate: String) {
        click(TestSupport.rows(screen.recyclerview).first { text(it, R.id.tv_plate_content) == plate })
    }

    /** Job 33: my cars with their kind; 添加 opens the binding; a third car hides it on the next visit. */
    @Test
    fun job33_listsMyCars() {
        val controller = Robolectric.buildActivity(CarManageActivity::class.java).setup()
        val screen = controller.get()
        assertEquals(setOf("浙A12345 常规车", "浙AD12345 新能源"), cars(screen, 2).toSet())
        click(screen.tv_add_btn)
        assertEquals("1", TestSupport.opened(screen, CarNumberActivity::class.java).getStringExtra("type"))
        TestSupport.call("park-service-user/parkingCar/insertUserCar", """{"plate":"浙B54321"}""", token)
        controller.pause().resume()
        cars(screen, 3)
        assertEquals(View.GONE, screen.tv_add_btn.visibility)
    }

    /** Job 34: a car that owes nothing is unbound after the confirmation. */
    @Test
    fun job34_unbindsACar() {
        val screen = TestSupport.start(CarManageActivity::class.java)
        tapRow(screen, "浙AD12345")
        assertEquals("是否解绑该车辆:浙AD12345", TestSupport.dialogText())
        click(TestSupport.dialog().findViewById(R.id.tv_btn_qd)!!)
        assertEquals(listOf("浙A12345 常规车"), cars(screen, 1))
    }

    /** Job 34: a car with an unpaid order is not unbound. */
    @Test
    fun job34_refusesWhileAnOrderIsUnpaid() {
        TestSupport.enterCar("浙A12345", "B001", minutesAgo = 60)
        val screen = TestSupport.start(CarManageActivity::class.java)
        tapRow(screen, "浙A12345")
        assertEquals("该车牌有欠费信息,不允许解绑", TestSupport.dialogText())
    }
}
