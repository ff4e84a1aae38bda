package com.beldador.smartpark.ui.charge

import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.amap.api.maps.model.LatLng
import com.beldador.commonlib.app.App
import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.extension.setLatLng

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChargeActivityTest {

    /** Job 25: the charging stations within 10 km, nearest first; a tap offers navigation. */
    @Test
    fun job25_findsChargingStations() {
        TestSupport.reset()
        TestSupport.login()
        App.sContext.setLatLng(LatLng(30.2741, 120.1551))
        val screen = TestSupport.start(ChargeActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerview)
        TestSupport.waitFor("stations") { list.adapter!!.itemCount == 4 }
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        val row = { i: Int -> list.findViewHolderForAdapterPosition(i)!!.itemView }
        assertEquals("文三路充电站", row(0).findViewById<TextView>(R.id.tv_parking_name).text)
        assertEquals("1km", row(0).findViewById<TextView>(R.id.tv_distance).text)
        assertEquals("钱江新城充电站", row(3).findViewById<TextView>(R.id.tv_parking_name).text)
        assertEquals("6km", row(3).findViewById<TextView>(R.id.tv_distance).text)
        row(1).performClick()
        click(TestSupport.dialog().findViewById(R.id.tv_gd))
        assertEquals("未安装高德地图", TestSupport.toast())
    }
}
