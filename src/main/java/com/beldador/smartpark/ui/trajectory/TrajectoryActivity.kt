/*
 * Shows one vehicle's parking records for a chosen day as markers on an AMap view. The user picks
 * a plate from the cars the presenter loads, and picks a date; each pick stores its value and asks
 * the presenter for records using both the current plate and the current date. Results arrive in
 * onParkingRecordRoad, which replaces the stored list and redraws the markers. Clicking a marker
 * looks up its record by the index stored on the marker and fills a single shared info-window view
 * before the map shows it.
 */
package com.beldador.smartpark.ui.trajectory

import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.airsaid.pickerviewlibrary.OptionsPickerView
import com.airsaid.pickerviewlibrary.TimePickerView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.blankj.utilcode.util.TimeUtils
import com.beldador.commonlib.extension.isShow
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.utils.ToastMgr
import com.beldador.smartpark.R
import com.beldador.smartpark.api.CarInfoVo
import com.beldador.smartpark.api.ParkingRecordRoad
import com.beldador.smartpark.basemvp.MVPBaseActivity
import com.beldador.smartpark.extension.getLatLng
import com.beldador.smartpark.modle.CommonListBean
import kotlinx.android.synthetic.main.trajectory_activity.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 停车轨迹
 */
class TrajectoryActivity : MVPBaseActivity<TrajectoryContract.View, TrajectoryPresenter>(),
        TrajectoryContract.View, AMap.InfoWindowAdapter, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener {
    /**
     * Set once in onCreate from the map view; every map call uses a safe call, so it is skipped
     * while this is null.
     */
    private var mMap: AMap? = null
    /**
     * One view is reused for every marker's info window, and onMarkerClick rewrites its text
     * fields before it is shown.
     */
    private var infoWindow: View? = null
    /**
     * Holds the last clicked marker so that a long press on the map can close its info window.
     */
    private var mCurrentMarker: Marker? = null
    /**
     * Records from the latest query. Marker objects hold indexes into this list, so it is replaced
     * only together with a redraw of the markers.
     */
    private var mParkingRecordRoadList = listOf<ParkingRecordRoad>()
    /**
     * These hold the last picked plate and date. Each query sends both, so picking one reuses
     * whatever the other currently holds.
     */
    private var mCarNum = ""
    private var mTime = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The map view must receive onCreate before its map is read on the next line; the
        // lifecycle overrides below forward the remaining events in the same way.
        mMapView.onCreate(savedInstanceState)
        mMap = mMapView.map
        mMap?.setOnInfoWindowClickListener(this);
        mMap?.setInfoWindowAdapter(this);
        mMap?.setOnMarkerClickListener(this);
        mMap?.setOnMapLongClickListener(object : AMap.OnMapLongClickListener{
            override fun onMapLongClick(p0: LatLng?) {
                if(mCurrentMarker?.isInfoWindowShown == true){
                    mCurrentMarker?.hideInfoWindow()
                }
            }
        })
        initMyLocation(getLatLng())
        // Inflated without a parent so that it can be handed to the map as a free-standing window
        // view.
        infoWindow = LayoutInflater.from(this@TrajectoryActivity)
                .inflate(R.layout.infowindow_layout, null)
    }

    override fun initView() {
        titleText = "停车轨迹"
        // Tapping the plate field first loads the user's cars; the picker opens only once
        // onMyCarInfoListData receives a non-empty list.
        tv_car_num.onMClick {
            mPresenter?.getMyCarInfoList()
        }
        tv_time.onMClick {
            showTimeDialog(tv_time)
        }

    }

    override fun initData() {

    }

    override fun getLayoutRes(): Int {
        return R.layout.trajectory_activity
    }

    private fun initMyLocation(latLng: LatLng) {
        mMap?.isMyLocationEnabled = true// 可触发定位并显示当前位置
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.myLocationType(0)
        // Sets the location update interval to 20000 ms, that is, 20 seconds.
        myLocationStyle.interval(20000)
        val strokeColor = Color.argb(0, 0, 0, 0) // 定位蓝点精度圆圈颜色透明色
        val radiusFillColor = Color.argb(0, 0, 0, 0) //定位蓝点圆圈颜色透明色
        myLocationStyle.strokeColor(strokeColor)
        myLocationStyle.radiusFillColor(radiusFillColor)
        mMap?.setMyLocationStyle(myLocationStyle)
        mMap?.uiSettings?.isZoomControlsEnabled = false//缩放按钮
        mMap?.uiSettings?.isRotateGesturesEnabled = false//旋转手势
        mMap?.uiSettings?.isTiltGesturesEnabled = false//倾斜手势
        // Starts centred on the given point at zoom 14, with no tilt and no bearing.
        mMap?.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 14f, 0f, 0f)))
    }

    private fun showTimeDialog(textview: TextView) {
        val timePickerView = TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY)
        val calendar = Calendar.getInstance()
        // The years offered run from 100 years before the current year up to the current year, and
        // the picker opens on today.
        timePickerView.setRange(calendar.get(Calendar.YEAR) - 100, calendar.get(Calendar.YEAR))
        timePickerView.setTime(Date())
        timePickerView.setOnTimeSelectListener(object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date?) {
                // The picked day is kept as a yyyy-MM-dd string; for example, the 5th of March
                // becomes a string ending in "-03-05".
                var formatter = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                mTime = formatter.format(date)
                textview.setText(mTime)
                mPresenter?.selectParkingRecordRoad(mCarNum, mTime)
            }

        })
        timePickerView.show()
    }

    private fun showCarSelDialog(textView: TextView, list: ArrayList<String>) {
        val optionsPickerView = OptionsPickerView<String>(this)
        optionsPickerView.setPicker(list)
        optionsPickerView.setOnOptionsSelectListener(object : OptionsPickerView.OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int) {
                // Only the first wheel is used, and its index maps straight back into the plate
                // list built in onMyCarInfoListData.
                mCarNum = list.get(options1)
                textView.setText(mCarNum)
                mPresenter?.selectParkingRecordRoad(mCarNum, mTime)
            }

        })
        optionsPickerView.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        mMapView.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        mMapView.onSaveInstanceState(outState)
    }

    override fun onMyCarInfoListData(data: CommonListBean<CarInfoVo>) {
        // With no cars the picker is never shown, so mCarNum keeps its previous value.
        if (data.list.isEmpty()) {
            ToastMgr.show("未绑定车辆,无法查看轨迹")
            return
        }
        // Plates are copied in the order the server returned them, which is the order the picker
        // indexes.
        showCarSelDialog(tv_car_num, ArrayList<String>().apply {
            data.list.forEach {
                add(it.plate)
            }
        })

    }

    override fun onParkingRecordRoad(data: CommonListBean<ParkingRecordRoad>) {
        // Old markers are cleared even when the new result is empty, so a day without records
        // leaves a blank map while the previously stored list stays unchanged.
        mMap?.clear()
        if (data.list.isEmpty()) {
            ToastMgr.show("没有停车轨迹")
            return
        }
        mParkingRecordRoadList = data.list
        setMapMarker(data.list)
    }

    private fun setMapMarker(list: List<ParkingRecordRoad>) {
        // Both arrays are sized to the list and filled by index, so marker i always corresponds to
        // record i.
        val markerOption = arrayOfNulls<MarkerOptions>(list.size)
        val markerList = arrayOfNulls<Marker>(list.size)
        for (i in 0 until list.size) {
            markerOption[i] = MarkerOptions()
            // The camera moves to each record in turn, so after the loop it rests on the last
            // record in the list; the zoom level is unchanged.
            mMap?.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(list[i].latitude.toDouble(),
                    list[i].longitude.toDouble())))
            markerOption[i]?.position(LatLng(list[i].latitude.toDouble(), list[i].longitude.toDouble()))
            // Any status other than "0" gets one icon and "0" gets the other, matching the two
            // branches in onMarkerClick.
            if (list[i].status != "0") {
                markerOption[i]?.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources,
                        R.drawable.dqtc_mark_bg)))
            } else {
                markerOption[i]?.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources,
                        R.drawable.tcgj_mark_bg)))
            }
            markerList[i] = mMap?.addMarker(markerOption[i])
            // the marker keeps its index into the record list
            markerList[i]?.`object` = i
        }
    }

    /**
     * Both adapter methods return the same shared view. Its content is set in onMarkerClick, which
     * runs before the window is displayed.
     */
    override fun getInfoContents(marker: Marker?): View? {
        return infoWindow
    }

    override fun getInfoWindow(marker: Marker?): View? {
        return infoWindow
    }

    override fun onInfoWindowClick(p0: Marker?) {
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        mCurrentMarker = marker
        // Markers without an object are ignored. For the rest, the stored index is parsed back to
        // an Int; for example, an object of 2 selects mParkingRecordRoadList[2].
        marker.`object`?.let { position ->
            val posi = position.toString().toInt()
            // Records with a status other than "0" are treated as still parked: the duration runs
            // from enterTime to now, tv_ls is hidden, and the lc_time field shows the road section
            // instead of a leave time.
            if (mParkingRecordRoadList[posi].status != "0") {
                infoWindow?.findViewById<TextView>(R.id.tv_ls)?.let { it.isShow(false) }
                infoWindow?.findViewById<TextView>(R.id.tc_time)?.let {
                    // getFitTimeSpan returns the span between the two time strings, expressed in
                    // up to 4 units.
                    it.text = "停车时长:${TimeUtils.getFitTimeSpan(TimeUtils.getNowString(), mParkingRecordRoadList[posi].enterTime,4)}"
                }
                infoWindow?.findViewById<TextView>(R.id.jc_time)?.let { it.text = "停车时间:${mParkingRecordRoadList[posi].enterTime}" }
                infoWindow?.findViewById<TextView>(R.id.lc_time)?.let { it.text = "停车路段:${mParkingRecordRoadList[posi].parkingPosition}" }
            } else {
                // For "0" records the duration runs from enterTime to leaveTime, and tv_ls is
                // shown.
                infoWindow?.findViewById<TextView>(R.id.tv_ls)?.let { it.isShow(true) }
                infoWindow?.findViewById<TextView>(R.id.jc_time)?.let { it.text = "进场时间:${mParkingRecordRoadList[posi].enterTime}" }
                infoWindow?.findViewById<TextView>(R.id.lc_time)?.let { it.text = "离场时间:${mParkingRecordRoadList[posi].leaveTime}" }
                infoWindow?.findViewById<TextView>(R.id.tc_time)?.let {
                    it.text = "停车时长:${TimeUtils.getFitTimeSpan(mParkingRecordRoadList[posi].leaveTime,mParkingRecordRoadList[posi].enterTime,4)}"
                }
            }
            infoWindow?.findViewById<TextView>(R.id.tv_address)?.let { it.text = "停车地址:${mParkingRecordRoadList[posi].parkName}" }

        }
        // Returning false lets the map carry on with its default handling, which shows the info
        // window just filled in.
        return false
    }
}
