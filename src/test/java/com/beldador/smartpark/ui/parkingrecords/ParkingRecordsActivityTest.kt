package com.beldador.smartpark.ui.parkingrecords

import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView

import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.ui.activity.ParkingRecordsDetailsActivity

import kotlinx.android.synthetic.main.parking_records_activity.*
import kotlinx.android.synthetic.main.parking_records_details_activity.*

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import java.time.Duration

/** The parking history and a record's details. */
@RunWith(RobolectricTestRunner::class)
class ParkingRecordsActivityTest {

    @Before
    fun setUp() {
        TestSupport.reset()
        val token = TestSupport.login()
        // 150 min at 1003, paid 6.00 from the balance, then left
        val id = TestSupport.enterCar("浙A12345", "B001", minutesAgo = 150)["data"].asJsonObject["orderId"].asString
        TestSupport.call("park-service-order/pay/payOrder", """{"payType":"balance","orderIds":["$id"]}""", token)
        TestSupport.call("dev/leave", """{"plate":"浙A12345"}""")
    }

    private fun firstRow(): Pair<ParkingRecordsActivity, View> {
        val records = TestSupport.start(ParkingRecordsActivity::class.java)
        TestSupport.waitFor("records") { records.recyclerview.adapter!!.itemCount == 1 }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
        return records to records.recyclerview.findViewHolderForAdapterPosition(0)!!.itemView
    }

    /** Job 43: the finished stay with its park and what was paid. */
    @Test
    fun job43_listsTheFinishedStays() {
        val row = firstRow().second
        assertEquals(listOf("浙A12345", "黄龙体育中心停车场", "-¥6.00"),
                listOf(R.id.tv_licen, R.id.tv_park_name, R.id.tv_amout).map { row.findViewById<TextView>(it).text.toString() })
    }

    /** Job 44: a tapped record's details, with its entry and exit photos. */
    @Test
    fun job44_showsARecordsDetails() {
        val (records, row) = firstRow()
        click(row)
        val details = TestSupport.next(records, ParkingRecordsDetailsActivity::class.java)
        assertEquals("浙A12345 -¥6.00", details.tv_car_num.text.toString() + " " + details.tv_money.text)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(details.tv_in_image.visibility, details.tv_out_image.visibility))
    }
}
