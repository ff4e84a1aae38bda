/*
 * Robolectric tests of the home tab inside MainActivity, all run as the logged-in demo user at the
 * test point. Each test first arranges backend state through TestSupport, such as a car entering
 * or leaving a space or a booking. Only then does it build the main screen and wait for the
 * screen's asynchronous loads before asserting. The parking card shows one of three lists
 * (current, booked or unpaid), and card() reaches into it by list id. Each test checks the list
 * its seeded state should select and the screen that list's button opens.
 */
package com.beldador.smartpark.ui.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextSwitcher
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.beldador.commonlib.bean.RxSubinfo
import com.beldador.commonlib.utils.RxBus
import com.beldador.smartpark.MainActivity
import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.TestSupport.rows
import com.beldador.smartpark.TestSupport.text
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
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    /**
     * Session token for direct server calls such as the unread count and the bookings lookup.
     */
    private lateinit var token: String
    /**
     * Assigned inside each test after its backend state is seeded, so the screen picks that state
     * up on its first load.
     */
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        token = TestSupport.loggedIn()
    }

    /** The main screen at the test point, once the nearby lots have come. */
    private fun main(): MainActivity = TestSupport.mainAtTestPoint().also { main ->
        TestSupport.waitFor("nearby lots") { text(main, R.id.tv_nearby_parking_hint_content).contains("个") }
    }

    /**
     * Finds a list inside the parking card view by id; it reads the activity field, so it works
     * only after a test has assigned it.
     */
    private fun card(list: Int): RecyclerView = activity.findViewById<ParkingCardView>(R.id.parking_card_view).findViewById(list)

    /** Job 16: banner, news ticker, bind card hidden (cars bound), the unread count; pull to refresh brings the car
     *  that entered and its time parked; RxBus 11 (after the car left) moves the card to the unpaid tab. */
    @Test
    fun job16_showsTheDashboard() {
        activity = main()
        // The banner's first child is taken as its ViewPager; the cast throws if that child is
        // anything else.
        val banner = activity.findViewById<ViewGroup>(R.id.banner).getChildAt(0) as ViewPager
        val news = activity.findViewById<TextSwitcher>(R.id.vertical_text_view)
        // Banner images, news and the bound-car check arrive separately, so all three are awaited
        // together before any assertion.
        TestSupport.waitFor("banner, news and cars") {
            banner.adapter?.count == 2 && (news.currentView as TextView).text.isNotEmpty() &&
                    !activity.findViewById<View>(R.id.ll_bingCar_btn).isShown
        }
        assertEquals(2, banner.adapter!!.count)
        assertEquals("智慧停车正式上线", (news.currentView as TextView).text)
        assertFalse(activity.findViewById<View>(R.id.ll_bingCar_btn).isShown)
        assertFalse(activity.findViewById<View>(R.id.ll_parking_card_view).isShown)
        // The expected badge is read from the server rather than fixed, so it follows whatever
        // unread messages the seed data holds.
        val unread = TestSupport.call("park-service-system/systemMessage/selectSystemMessageCountByUserId", token = token)["data"]
                .asJsonObject["messageCount"].asInt
        TestSupport.waitFor("badge") { text(activity, R.id.tv_count) == unread.toString() }
        assertTrue(unread > 0 && activity.findViewById<View>(R.id.tv_count).isShown)

        // Entering 150 minutes ago gives the expected 2 hours 30 minutes. The pull to refresh is
        // needed because the car entered after the screen had already loaded.
        TestSupport.enterCar("浙A12345", "B001", minutesAgo = 150)
        activity.findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
        TestSupport.waitFor("card") { activity.findViewById<View>(R.id.ll_parking_card_view).isShown }
        val parked = rows(card(R.id.current_parking_recyclerview))[0]
        assertEquals("浙A12345", text(parked, R.id.tv_park_car_number))
        assertEquals("SN:B001", text(parked, R.id.tv_park_number))
        assertEquals("已停2小时30分钟", text(parked, R.id.tv_parking_dur))

        TestSupport.leaveCar("浙A12345")
        // Code 11 is posted only after the car has left. The test then waits for the unpaid list
        // and checks that the current-parking view is hidden.
        RxBus.get().post(RxSubinfo(11, "", ""))
        TestSupport.waitFor("unpaid tab") { card(R.id.arrears_parking_recyclerview).isShown }
        assertEquals("查看更多", text(rows(card(R.id.arrears_parking_recyclerview))[0], R.id.tv_btn_one))
        assertFalse(activity.findViewById<View>(R.id.rl_current_view).isShown)
    }

    /** Job 17: the lots within 6 km, nearest first, with free spaces and distances; a row offers navigation. */
    @Test
    fun job17_listsNearbyLots() {
        TestSupport.enterCar("浙A12345", "A001")
        activity = main()
        // Three lots lie in range of the test point. The nearest is at 532 m, and the third is
        // shown rounded to 1km.
        assertEquals("附近3个停车场", text(activity, R.id.tv_nearby_parking_hint_content))
        val rows = rows(activity.findViewById(R.id.recyclerview))
        assertEquals(3, rows.size)
        assertEquals("体育场路路内泊位(路内停车场)", text(rows[0], R.id.tv_title))
        assertEquals("距离:532m", text(rows[0], R.id.distance))
        assertEquals("5", text(rows[0], R.id.tv_parkingSpacesAvailable))
        assertEquals("武林广场地下停车场(地下停车场)", text(rows[1], R.id.tv_title))
        assertEquals("120", text(rows[1], R.id.tv_parkingSpacesNum))
        assertEquals("距离:1km", text(rows[2], R.id.distance))
        click(rows[0])
        click(TestSupport.dialog().findViewById(R.id.tv_gd))
        assertEquals("未安装高德地图", TestSupport.toast())
        // More switches the main pager to its second page, index 1, instead of opening another
        // screen.
        click(activity.findViewById(R.id.tv_more))
        assertEquals(1, activity.findViewById<ViewPager>(R.id.MainPager).currentItem)
    }

    /** Job 18: the parked car's 去支付 opens the pay screen with its order. */
    @Test
    fun job18_paysTheParkedCar() {
        val orderId = TestSupport.enterCar("浙A12345", "B001", minutesAgo = 150)
        activity = main()
        // A car that entered 150 minutes ago and has not left lands on the current-parking list.
        TestSupport.waitFor("card") { card(R.id.current_parking_recyclerview).isShown }
        click(rows(card(R.id.current_parking_recyclerview))[0].findViewById(R.id.tv_btn_one))
        // The pay screen must receive, as its order_id extra, the order id that enterCar returned.
        assertEquals(orderId, TestSupport.opened(activity, PayActivity::class.java).getStringExtra("order_id"))
    }

    /** Job 19: a booking shows on the booked tab; 取消预约 cancels it at the server and the card goes. */
    @Test
    fun job19_cancelsABooking() {
        // The booking exists before the main screen starts, so the first load already shows the
        // booked list.
        TestSupport.book("浙A12345", "1003", token)
        activity = main()
        TestSupport.waitFor("booked tab") { card(R.id.subscribe_parking_recyclerview).isShown }
        val cancel = rows(card(R.id.subscribe_parking_recyclerview))[0].findViewById<TextView>(R.id.tv_btn_one)
        assertEquals("取消预约", cancel.text)
        click(cancel)
        TestSupport.waitFor("card gone") { !activity.findViewById<View>(R.id.ll_parking_card_view).isShown }
        // Status 2 on the server's booking record is the expected state after a cancel.
        assertEquals("2", TestSupport.bookings(token)[0].asJsonObject["status"].asString)
    }

    /** Job 20: a car that left owing shows on the unpaid tab; its button opens the unpaid orders. */
    @Test
    fun job20_opensTheUnpaidOrders() {
        // Entering and leaving before launch leaves an unpaid stay, so the card opens on the
        // unpaid list.
        TestSupport.enterCar("浙A12345", "B001", minutesAgo = 150)
        TestSupport.leaveCar("浙A12345")
        activity = main()
        TestSupport.waitFor("unpaid tab") { card(R.id.arrears_parking_recyclerview).isShown }
        click(rows(card(R.id.arrears_parking_recyclerview))[0].findViewById(R.id.tv_btn_one))
        TestSupport.opened(activity, NotPayOrderActivity::class.java)
    }
}
