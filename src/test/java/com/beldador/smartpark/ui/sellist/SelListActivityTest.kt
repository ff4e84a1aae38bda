package com.beldador.smartpark.ui.sellist

import android.app.Activity
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.modle.SelDataBean

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import java.time.Duration

/** The rows of a list screen, once loaded and laid out. */
private fun rows(list: SelListActivity): List<View> {
    val view = list.findViewById<RecyclerView>(R.id.recyclerview)
    TestSupport.waitFor("list") { view.adapter!!.itemCount > 0 }
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
    return (0 until view.childCount).map { view.getChildAt(it) }
}

private fun View.name() = findViewById<TextView>(R.id.tv_name).text.toString()

/** The list screen that the caller opened: taps the row named [name] (or the first) and hands the choice back. */
internal fun pick(caller: Activity, name: String? = null) {
    val started = shadowOf(caller).nextStartedActivity
    assertEquals(SelListActivity::class.java.name, started.component?.className)
    val list = Robolectric.buildActivity(SelListActivity::class.java, started).setup().get()
    click(rows(list).first { name == null || it.name() == name })
    shadowOf(caller).receiveResult(started, shadowOf(list).resultCode, shadowOf(list).resultIntent)
}

@RunWith(RobolectricTestRunner::class)
class SelListActivityTest {

    @Before
    fun setUp() {
        TestSupport.reset()
        TestSupport.login()
    }

    /** Job 69: the city list comes from the region tree; the tapped city goes back with its code and type. */
    @Test
    fun job69_returnsTheTappedCity() {
        val list = TestSupport.start(SelListActivity::class.java, Intent().putExtra("type", "2"))
        val rows = rows(list)
        assertEquals(listOf("杭州市", "上海市"), rows.map { it.name() })
        click(rows[1])
        assertEquals(1, shadowOf(list).resultCode)
        assertEquals(SelDataBean("310100", "上海市", "2"), shadowOf(list).resultIntent.getSerializableExtra("data_bean"))
    }
}
