package com.beldador.smartpark.ui.mycollection

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.amap.api.maps.model.LatLng
import com.beldador.commonlib.app.App
import com.beldador.smartpark.R
import com.beldador.smartpark.TestSupport
import com.beldador.smartpark.TestSupport.click
import com.beldador.smartpark.extension.setLatLng
import com.beldador.smartpark.ui.activity.ParkingListItemDetailsActivity

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyCollectionActivityTest {

    /** Job 30: the favourite lots; a card opens its details; back on the screen, an unfavourited lot is gone
     *  and with none left the hint shows. */
    @Test
    fun job30_listsMyFavouriteLots() {
        TestSupport.reset()
        val token = TestSupport.login()
        App.sContext.setLatLng(LatLng(30.2741, 120.1551))
        val favourite = { id: String, status: String ->
            TestSupport.call("park-service-park/parkArea/parkFavouriteManage", """{"parkId":"$id","status":"$status"}""", token)
        }
        favourite("1001", "0")
        favourite("1003", "0")
        val controller = Robolectric.buildActivity(MyCollectionActivity::class.java).setup()
        val screen = controller.get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerview)
        TestSupport.waitFor("favourites") { list.adapter!!.itemCount == 2 }
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("黄龙体育中心停车场", row.findViewById<TextView>(R.id.tv_park_name).text)
        assertEquals("1km", row.findViewById<TextView>(R.id.tv_hours).text)
        assertEquals("8/8", row.findViewById<TextView>(R.id.tv_residue_num).text)
        click(row.findViewById<View>(R.id.card_view))
        assertEquals("1003", TestSupport.next(screen, ParkingListItemDetailsActivity::class.java).intent.getStringExtra("parkId"))

        favourite("1003", "1")
        controller.pause().resume()
        TestSupport.waitFor("one left") { list.adapter!!.itemCount == 1 }
        favourite("1001", "1")
        controller.pause().resume()
        TestSupport.waitFor("hint") { screen.findViewById<View>(R.id.ll_hint).visibility == View.VISIBLE }
        assertEquals(0, list.adapter!!.itemCount)
    }
}
