package com.beldador.smartpark.ui.activity

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChargeRulesActivityTest {

    /** Job 29: the lot's rule with free time, leave window, cap, and each period with its sub-periods. */
    @Test
    fun job29_showsChargeRules() {
        TestSupport.reset()
        TestSupport.login()
        val screen = TestSupport.start(ChargeRulesActivity::class.java, Intent().putExtra("parkId", "1002"))
        val list = screen.findViewById<RecyclerView>(R.id.recyclerview)
        TestSupport.waitFor("rules") { list.adapter!!.itemCount == 1 }
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("体育场路路内泊位收费标准", row.findViewById<TextView>(R.id.tv_title).text)
        val lines = row.findViewById<LinearLayout>(R.id.ll_charge_layout)
        assertEquals(listOf("前10分钟免费", "离场免费时间10分钟", "封顶金额30.00元", "07:00 到 21:00 4.00元/ 1小时",
                "07:30 到 09:30 6.00元/ 1小时,封顶12.00元", "17:00 到 19:00 6.00元/ 1小时,封顶12.00元",
                "21:00 到 07:00 1.00元/ 1小时"),
                (0 until lines.childCount).map { (lines.getChildAt(it) as TextView).text.toString() })
    }
}
