package com.beldador.smartpark.ui.home

import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextSwitcher
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.beldador.commonlib.app.App
import com.beldador.commonlib.bean.RxSubinfo
import com.beldador.commonlib.utils.RxBus
import com.beldador.smartpark.MainActivity
import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.ui.notpayorder.NotPayOrderActivity
import com.beldador.smartpark.ui.pay.PayActivity
import com.beldador.smartpark.widget.ParkingCardView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    private lateinit var token: String

    @Before
    fun setUp() {
        TestSupport.reset()
        token = TestSupport.login()
    }

    /** The main screen, located at the test point: the user allows the permissions when it asks. */
    private fun main(): MainActivity {
        val manager = App.sContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.2741; longitude = 120.1551; time = System.currentTimeMillis()
        })
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val asked = shadowOf(main).lastRequestedPermission
        shadowOf(main.application).grantPermissions(*asked.requestedPermissions)
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        TestSupport.waitFor("nearby lots") { main.text(R.id.tv_nearby_parking_hint_content).contains("个") }
        return main
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun RecyclerView.item(i: Int): View {
        measure(0, 0); layout(0, 0, 1000, 4000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun RecyclerView.row(i: Int, id: Int): View = item(i).findViewById(id)

    private fun card(list: Int): RecyclerView = activity.findViewById<ParkingCardView>(R.id.parking_card_view).findViewById(list)

    private lateinit var activity: MainActivity

    /** Job 16: banner, news ticker, bind card hidden (cars bound); pull to refresh brings the car that entered
     *  and the unread count; RxBus 11 (after the car left) moves the card to the unpaid tab. */
    @Test
    fun job16_showsTheDashboard() {
        activity = main()
        assertEquals(2, (activity.findViewById<ViewGroup>(R.id.banner).getChildAt(0) as ViewPager).adapter!!.count)
        assertEquals("智慧停车正式上线", (activity.findViewById<TextSwitcher>(R.id.vertical_text_view).currentView as TextView).text)
        assertFalse(activity.findViewById<View>(R.id.ll_bingCar_btn).isShown)
        assertFalse(activity.findViewById<View>(R.id.ll_parking_card_view).isShown)

        TestSupport.enterCar("浙A12345", "B001", minutesAgo = 150)
        val unread = TestSupport.call("park-service-system/systemMessage/selectSystemMessageCountByUserId", token = token)["data"]
                .asJsonObject["messageCount"].asInt
        activity.findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
        TestSupport.waitFor("card and badge") {
            activity.findViewById<View>(R.id.ll_parking_card_view).isShown && activity.text(R.id.tv_count) == unread.toString()
        }
        assertEquals("浙A12345", (card(R.id.current_parking_recyclerview).row(0, R.id.tv_park_car_number) as TextView).text)
        assertEquals("SN:B001", (card(R.id.current_parking_recyclerview).row(0, R.id.tv_park_number) as TextView).text)
        assertTrue(unread > 0 && activity.findViewById<View>(R.id.tv_count).isShown)

        TestSupport.call("dev/leave", """{"plate":"浙A12345"}""")
        RxBus.get().post(RxSubinfo(11, "", ""))
        TestSupport.waitFor("unpaid tab") { card(R.id.arrears_parking_recyclerview).isShown }
        assertEquals("查看更多", (card(R.id.arrears_parking_recyclerview).row(0, R.id.tv_btn_one) as TextView).text)
    }

    /** Job 17: the lots within 6 km, nearest first, with free spaces and distances; a row offers navigation. */
    @Test
    fun job17_listsNearbyLots() {
        TestSupport.enterCar("浙A12345", "A001")
        activity = main()
        assertEquals("附近3个停车场", activity.text(R.id.tv_nearby_parking_hint_content))
        val list = activity.findViewById<RecyclerView>(R.id.recyclerview)
        assertEquals(3, list.adapter!!.itemCount)
        val row = { i: Int, id: Int -> (list.row(i, id) as TextView).text.toString() }
        assertEquals("体育场路路内泊位(路内停车场)", row(0, R.id.tv_title))
        assertEquals("距离:532m", row(0, R.id.distance))
        assertEquals("5", row(0, R.id.tv_parkingSpacesAvailable))
        assertEquals("武林广场地下停车场(地下停车场)", row(1, R.id.tv_title))
        assertEquals("120", row(1, R.id.tv_parkingSpacesNum))
        assertEquals("距离:1km", row(2, R.id.distance))
        click(list.item(0))
        click(TestSupport.dialog().findViewById(R.id.tv_gd))
        assertEquals("未安装高德地图", TestSupport.toast())
        click(activity.findViewById(R.id.tv_more))
        assertEquals(1, activity.findViewById<ViewPager>(R.id.MainPager).currentItem)
    }

    /** Job 18: the parked car's 去支付 opens the pay screen with its order. */
    @Test
    fun job18_paysTheParkedCar() {
        val orderId = TestSupport.enterCar("浙A12345", "B001", minutesAgo = 150)["data"].asJsonObject["orderId"].asString
        activity = main()
        TestSupport.waitFor("card") { card(R.id.current_parking_recyclerview).isShown }
        click(card(R.id.current_parking_recyclerview).row(0, R.id.tv_btn_one))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PayActivity::class.java.name, intent.component?.className)
        assertEquals(orderId, intent.getStringExtra("order_id"))
    }

    /** Job 19: a booking shows on the booked tab; 取消预约 cancels it at the server and the card goes. */
    @Test
    fun job19_cancelsABooking() {
        val at = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(System.currentTimeMillis() + 7_200_000))
        TestSupport.call("park-service-park/parkingAppointment/insertParkingAppointment",
                """{"parkId":"1003","plate":"浙A12345","appointmentTime":"$at"}""", token)
        activity = main()
        TestSupport.waitFor("booked tab") { card(R.id.subscribe_parking_recyclerview).isShown }
        val cancel = card(R.id.subscribe_parking_recyclerview).row(0, R.id.tv_btn_one) as TextView
        assertEquals("取消预约", cancel.text)
        click(cancel)
        TestSupport.waitFor("card gone") { !activity.findViewById<View>(R.id.ll_parking_card_view).isShown }
        val mine = TestSupport.call("park-service-park/parkingAppointment/selectMyAppointment",
                """{"status":"","currentPage":1,"pageSize":10}""", token)["data"].asJsonObject["list"].asJsonArray
        assertEquals("2", mine[0].asJsonObject["status"].asString)
    }

    /** Job 20: a car that left owing shows on the unpaid tab; its button opens the unpaid orders. */
    @Test
    fun job20_opensTheUnpaidOrders() {
        TestSupport.enterCar("浙A12345", "B001", minutesAgo = 150)
        TestSupport.call("dev/leave", """{"plate":"浙A12345"}""")
        activity = main()
        TestSupport.waitFor("unpaid tab") { card(R.id.arrears_parking_recyclerview).isShown }
        click(card(R.id.arrears_parking_recyclerview).row(0, R.id.tv_btn_one))
        assertEquals(NotPayOrderActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
