package com.beldador.smartpark.ui.parkingrecords

import android.view.View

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

/** The parking history and a record's details. */
@RunWith(RobolectricTestRunner::class)
class ParkingRecordsActivityTest {

    private lateinit var records: ParkingRecordsActivity

    /** 150 min at 1003, paid 6.00 from the balance, then left: the history with its one row. */
    @Before
    fun setUp() {
        val token = TestSupport.loggedIn()
        TestSupport.payFromBalance(TestSupport.enterCar("浙A12345", "B001", minutesAgo = 150), token)
        TestSupport.leaveCar("浙A12345")
        records = TestSupport.start(ParkingRecordsActivity::class.java)
    }

    private fun firstRow(): View = TestSupport.rows(records.recyclerview, 1)[0]

    /** Job 43: the finished stay with its park and what was paid. */
    @Test
    fun job43_listsTheFinishedStays() {
        val row = firstRow()
        assertEquals(listOf("浙A12345", "黄龙体育中心停车场", "-¥6.00"),
                listOf(R.id.tv_licen, R.id.tv_park_name, R.id.tv_amout).map { TestSupport.text(row, it) })
    }

    /** Job 44: a tapped record's details, with its entry and exit photos. */
    @Test
    fun job44_showsARecordsDetails() {
        click(firstRow())
        val details = TestSupport.next(records, ParkingRecordsDetailsActivity::class.java)
        assertEquals("浙A12345 -¥6.00", details.tv_car_num.text.toString() + " " + details.tv_money.text)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(details.tv_in_image.visibility, details.tv_out_image.visibility))
    }
}
