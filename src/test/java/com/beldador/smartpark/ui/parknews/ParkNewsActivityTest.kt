/*
 * Opens the news list and checks the second of three rows for its title, summary and time. It then
 * taps that row and checks that a BaseWebActivity titled 详情 opens, with the news content in its
 * WEB_CONTENT extra.
 */
package com.beldador.smartpark.ui.parknews

import com.beldador.commonlib.base.BaseWebActivity
import com.beldador.commonlib.module.WEB_CONTENT
import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.text

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParkNewsActivityTest {

    /** Job 21: the news, the pinned one first; a tap opens its content in the 详情 page. */
    @Test
    fun job21_readsTheNews() {
        TestSupport.loggedIn()
        val news = TestSupport.start(ParkNewsActivity::class.java)
        // Index 1, because the pinned item is listed first.
        val row = TestSupport.rows(news.findViewById(R.id.recyclerview), 3)[1]
        assertEquals("西湖区新增路内泊位", text(row, R.id.tv_title))
        assertEquals("体育场路新增6个带地锁的路内泊位", text(row, R.id.tv_roundup))
        assertEquals("2024-06-10 10:00:00", text(row, R.id.tv_time))
        row.performClick()
        val web = TestSupport.next(news, BaseWebActivity::class.java)
        assertEquals("详情", web.titleText)
        // Only a fragment of the content is checked, not the whole text.
        assertTrue(web.intent.getStringExtra(WEB_CONTENT)!!.contains("A001至A006"))
    }
}
