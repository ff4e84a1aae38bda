package com.beldador.smartpark.ui.parknews

import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beldador.commonlib.base.BaseWebActivity
import com.beldador.commonlib.module.WEB_CONTENT
import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport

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
        TestSupport.reset()
        TestSupport.login()
        val news = TestSupport.start(ParkNewsActivity::class.java)
        val list = news.findViewById<RecyclerView>(R.id.recyclerview)
        TestSupport.waitFor("news") { list.adapter!!.itemCount == 3 }
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("西湖区新增路内泊位", row.findViewById<TextView>(R.id.tv_title).text)
        assertEquals("体育场路新增6个带地锁的路内泊位", row.findViewById<TextView>(R.id.tv_roundup).text)
        assertEquals("2024-06-10 10:00:00", row.findViewById<TextView>(R.id.tv_time).text)
        row.performClick()
        val web = TestSupport.next(news, BaseWebActivity::class.java)
        assertEquals("详情", web.titleText)
        assertTrue(web.intent.getStringExtra(WEB_CONTENT)!!.contains("A001至A006"))
    }
}
