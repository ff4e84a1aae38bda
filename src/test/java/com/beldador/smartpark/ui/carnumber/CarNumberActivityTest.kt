package com.beldador.smartpark.ui.carnumber

import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView

import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.api.ParkingOrderDetailVo
import com.beldador.smartpark.ui.activity.ParkingInformationActivity
import com.beldador.smartpark.ui.retrievelicenseplate.RetrieveLicensePlateActivity

import kotlinx.android.synthetic.main.car_number_activity.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CarNumberActivityTest {

    private lateinit var token: String

    @Before
    fun setUp() {
        token = TestSupport.loggedIn()
    }

    /** Types a plate on the plate keyboard, key by key, and taps the button below. */
    private fun enter(type: String, plate: String): CarNumberActivity {
        val screen = TestSupport.start(CarNumberActivity::class.java, Intent().putExtra("type", type))
        plate.forEach { enterKey(screen, it.toString()) }
        click(screen.tv_content)
        return screen
    }

    private fun enterKey(screen: CarNumberActivity, key: String) {
        val board = screen.key_board_view
        (0 until board.childCount).map { board.getChildAt(it) as ViewGroup }
                .flatMap { row -> (0 until row.childCount).map { row.getChildAt(it) as TextView } }
                .first { it.text == key }.performClick()
    }

    /** Job 31: a plate that still owes asks first, then binds; the server lists it among my cars. */
    @Test
    fun job31_bindsAPlateAfterTheArrearsQuestion() {
        TestSupport.enterCar("浙B12345", "B001", minutesAgo = 60)
        val screen = enter("1", "浙B12345")
        assertEquals("该车牌有欠费信息,您是否确定继续绑定该车牌", TestSupport.dialogText())
        click(TestSupport.dialog().findViewById(R.id.tv_btn_qd)!!)
        TestSupport.waitFor("bound") { screen.isFinishing }
        assertTrue(TestSupport.call("park-service-user/parkingCar/selectCarInfoByUserId", token = token)
                .toString().contains("浙B12345"))
    }

    /** Job 31: someone else's plate gives "402" and the reclaim dialog, whose 找回 opens the appeal. */
    @Test
    fun job31_takenPlateLeadsToReclaim() {
        val screen = enter("1", "浙A88888")
        assertEquals("您输入的车牌号已被他人绑定", TestSupport.dialogText())
        click(TestSupport.dialog().findViewById(R.id.tv_btn_qd)!!)
        assertEquals("浙A88888", TestSupport.opened(screen, RetrieveLicensePlateActivity::class.java).getStringExtra("title"))
    }

    /** Job 35: my parked car's plate finds its order and opens the parking information. */
    @Test
    fun job35_findsTheParkingOrderByPlate() {
        TestSupport.enterCar("浙A12345", "B002", minutesAgo = 90)
        val screen = enter("2", "浙A12345")
        val intent = TestSupport.opened(screen, ParkingInformationActivity::class.java)
        assertEquals("B002", (intent.getSerializableExtra("data_bean") as ParkingOrderDetailVo).orderParkDetailVO.seatNum)
    }

    /** A plate shorter than its slots (7, or 8 for 新能源) is refused on the spot. */
    @Test
    fun job31_refusesAShortPlate() {
        val screen = enter("1", "浙A1234")
        assertEquals("车牌号不正确", TestSupport.toast())
        ShadowToast.reset()
        click(screen.tv_type_btn)
        enterKey(screen, "5")
        click(screen.tv_content)
        assertEquals("浙A12345", screen.edit_code_num_view.contentText)
        assertEquals("车牌号不正确", TestSupport.toast())
    }
}
