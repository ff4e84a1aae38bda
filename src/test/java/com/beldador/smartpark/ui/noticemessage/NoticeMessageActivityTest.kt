/*
 * Enters a car, then opens the system message list. Row 0 is that car's entry message and row 1
 * the announcement. The announcement's unread mark shows on the first visit and is gone on the
 * next.
 */
package com.beldador.smartpark.ui.noticemessage

import android.view.View

import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.text

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NoticeMessageActivityTest {

    /**
     * Each call starts a new NoticeMessageActivity, so two calls are two separate visits to the
     * screen.
     */
    private fun rows(): List<View> =
            TestSupport.rows(TestSupport.start(NoticeMessageActivity::class.java).findViewById(R.id.recyclerview), 2)

    /** Job 22: the car's entry message (newest) and the announcement, unread at first, read the next time. */
    @Test
    fun job22_readsSystemMessages() {
        TestSupport.loggedIn()
        TestSupport.enterCar("浙A12345", "B001")
        val rows = rows()
        assertEquals("车辆消息", text(rows[0], R.id.tv_message_type))
        assertTrue(text(rows[0], R.id.tv_message_content).startsWith("您的车辆浙A12345于"))
        assertEquals("系统公告", text(rows[1], R.id.tv_message_type))
        assertEquals(View.VISIBLE, rows[1].findViewById<View>(R.id.tv_is_read).visibility)
        // This second call to rows() is the second visit; the first visit is what marked the
        // announcement read.
        assertEquals(View.GONE, rows()[1].findViewById<View>(R.id.tv_is_read).visibility)
    }
}
