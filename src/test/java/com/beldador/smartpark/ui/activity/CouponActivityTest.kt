/*
 * Checks that the coupon screen's three CouponFragment tabs each list their own coupons, comparing
 * the validity and hours text of every row.
 */
package com.beldador.smartpark.ui.activity

import androidx.recyclerview.widget.RecyclerView

import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.text
import com.beldador.smartpark.ui.coupon.CouponFragment

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CouponActivityTest {

    /** Job 57: the three tabs list the unused, used and expired coupons with their validity and hours. */
    @Test
    fun job57_listsCouponsByState() {
        TestSupport.loggedIn()
        val coupons = TestSupport.start(CouponActivity::class.java)
        // A lambda rather than a value, so each call looks the fragments up again. Sorting by the
        // type argument gives the lists a fixed order whatever order the fragment manager keeps.
        val lists = { coupons.supportFragmentManager.fragments.filterIsInstance<CouponFragment>()
                .sortedBy { it.requireArguments().getInt("type") }
                .map { it.requireView().findViewById<RecyclerView>(R.id.recyclerview) } }
        // Polls until the counts are exactly 2, 1 and 1; rows alone would accept any non-zero
        // count.
        TestSupport.waitFor("three lists") { lists().map { it.adapter!!.itemCount } == listOf(2, 1, 1) }
        // Each row becomes its validity text, a space, then its hours text.
        assertEquals(listOf(listOf("有效期:2024-06-01~2099-12-31 1", "有效期:无限制 2"),
                listOf("有效期:2024-06-01~2099-12-31 1"), listOf("有效期:2024-01-01~2024-01-31 1")),
                lists().map { list -> TestSupport.rows(list).map { text(it, R.id.tv_sx_time) + " " + text(it, R.id.tv_time) } })
    }
}
