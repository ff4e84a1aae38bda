package com.beldador.smartpark.ui.noticemessage

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NoticeMessageActivityTest {

    private fun rows(): List<View> {
        val screen = TestSupport.start(NoticeMessageActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerview)
        TestSupport.waitFor("messages") { list.adapter!!.itemCount == 2 }
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        return (0..1).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** Job 22: the car's entry message (newest) and the announcement, unread at first, read the next time. */
    @Test
    fun job22_readsSystemMessages() {
        TestSupport.reset()
        TestSupport.login()
        TestSupport.enterCar("浙A12345", "B001")
        val rows = rows()
        assertEquals("车辆消息", rows[0].findViewById<TextView>(R.id.tv_message_type).text)
        assertTrue(rows[0].findViewById<TextView>(R.id.tv_message_content).text.startsWith("您的车辆浙A12345于"))
        assertEquals("系统公告", rows[1].findViewById<TextView>(R.id.tv_message_type).text)
        assertEquals(View.VISIBLE, rows[1].findViewById<View>(R.id.tv_is_read).visibility)
        assertEquals(View.GONE, rows()[1].findViewById<View>(R.id.tv_is_read).visibility)
    }
}
