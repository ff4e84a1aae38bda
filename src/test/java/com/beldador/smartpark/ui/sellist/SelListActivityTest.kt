/*
 * Checks the city picker for a logged-in user opened with type "2". Its rows must list the cities
 * in order. Tapping one must finish with result code 1 and a SelDataBean holding that city's code,
 * its name and the type the screen was opened with.
 */
package com.beldador.smartpark.ui.sellist

import android.content.Intent

import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.modle.SelDataBean

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SelListActivityTest {

    /** Job 69: the city list comes from the region tree; the tapped city goes back with its code and type. */
    @Test
    fun job69_returnsTheTappedCity() {
        TestSupport.loggedIn()
        val list = TestSupport.start(SelListActivity::class.java, Intent().putExtra("type", "2"))
        val rows = TestSupport.rows(list.findViewById(R.id.recyclerview))
        assertEquals(listOf("杭州市", "上海市"), rows.map { TestSupport.text(it, R.id.tv_name) })
        // Index 1 is the second row, so the returned bean must match the second listed city, not
        // the first.
        click(rows[1])
        assertEquals(1, shadowOf(list).resultCode)
        assertEquals(SelDataBean("310100", "上海市", "2"), shadowOf(list).resultIntent.getSerializableExtra("data_bean"))
    }
}
