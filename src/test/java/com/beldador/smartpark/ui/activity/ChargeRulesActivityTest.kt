/*
 * Checks the charge rules of lot 1002. The list must hold one rule. Its ll_charge_layout must hold
 * one TextView per line, in a fixed order: free minutes, leave window, cap, then each period
 * followed by its sub-periods.
 */
package com.beldador.smartpark.ui.activity

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView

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
        TestSupport.loggedIn()
        // The lot is chosen through the parkId extra.
        val screen = TestSupport.start(ChargeRulesActivity::class.java, Intent().putExtra("parkId", "1002"))
        val row = TestSupport.rows(screen.findViewById(R.id.recyclerview), 1)[0]
        assertEquals("体育场路路内泊位收费标准", TestSupport.text(row, R.id.tv_title))
        val lines = row.findViewById<LinearLayout>(R.id.ll_charge_layout)
        // Children are read by index and cast to TextView, so any other kind of child fails the
        // cast. The 07:30 and 17:00 lines follow the 07:00 to 21:00 period they sit inside and
        // carry their own cap.
        assertEquals(listOf("前10分钟免费", "离场免费时间10分钟", "封顶金额30.00元", "07:00 到 21:00 4.00元/ 1小时",
                "07:30 到 09:30 6.00元/ 1小时,封顶12.00元", "17:00 到 19:00 6.00元/ 1小时,封顶12.00元",
                "21:00 到 07:00 1.00元/ 1小时"),
                (0 until lines.childCount).map { (lines.getChildAt(it) as TextView).text.toString() })
    }
}
