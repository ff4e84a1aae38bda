package com.beldador.smartpark.ui.activity

import android.content.Intent
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.amap.api.maps.model.LatLng
import com.beldador.commonlib.app.App
import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.extension.setLatLng
import com.beldador.smartpark.ui.parkinglist.ParkingListActivity

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    private fun RecyclerView.text(i: Int, id: Int): CharSequence {
        measure(0, 0); layout(0, 0, 1000, 4000)
        return findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(id).text
    }

    /** Job 23: typing a destination lists the places; a tap lists the lots around it, the nearest first. */
    @Test
    fun job23_searchesADestination() {
        TestSupport.reset()
        TestSupport.login()
        App.sContext.setLatLng(LatLng(30.2741, 120.1551))
        val search = TestSupport.start(SearchActivity::class.java, Intent().putExtra("code", ""))
        search.findViewById<EditText>(R.id.et_connects_search).setText("武林广场")
        val places = search.findViewById<RecyclerView>(R.id.recyclerview)
        TestSupport.waitFor("places") { places.adapter!!.itemCount == 1 }
        assertEquals("武林广场", places.text(0, R.id.tv_name))
        assertEquals("杭州市武林广场1号", places.text(0, R.id.tv_dz))
        places.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(search).nextStartedActivity
        assertEquals("30.2716", started.getStringExtra("lat"))
        val lots = TestSupport.start(ParkingListActivity::class.java, started).findViewById<RecyclerView>(R.id.recyclerview)
        TestSupport.waitFor("lots") { lots.adapter!!.itemCount == 6 }
        assertEquals("武林广场地下停车场", lots.text(0, R.id.tv_parking_lot_name))
        assertEquals("延安路地下停车场", lots.text(3, R.id.tv_parking_lot_name))
    }
}
