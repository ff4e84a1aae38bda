/*
 * Shows parking areas on an AMap map around a given location and opens a details card for the
 * tapped marker. A caller passes coordinates to findNearbyParkingAreaNotPage, which stores them in
 * mLatLng and asks the presenter for nearby areas. onFindNearbyParkingAreaNoPage turns that reply
 * into beans and requests a second list, which onGdMarkeListData appends before the map is
 * redrawn. mMarkerListData is shared state: each marker carries its list index, and the mIsSelect
 * flags decide both the marker icons and where the camera goes.
 */
package com.beldador.smartpark.ui.stopcar

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.beldador.commonlib.extension.isShow
import com.beldador.commonlib.extension.onMClick
import com.beldador.smartpark.MainActivity
import com.beldador.smartpark.R
import com.beldador.smartpark.api.NearbyParkingAreaRo
import com.beldador.smartpark.api.NearbyParkingAreaVo
import com.beldador.smartpark.api.ParkFavouriteRo
import com.beldador.smartpark.basemvp.MVPBaseFragment
import com.beldador.smartpark.extension.getDistance
import com.beldador.smartpark.extension.setAlphaAnimation
import com.beldador.smartpark.extension.showNavigationDialog
import com.beldador.smartpark.modle.CommonListBean
import com.beldador.smartpark.modle.ParkingAreaListBean
import com.beldador.smartpark.ui.activity.ChargeRulesActivity
import com.beldador.smartpark.ui.activity.ParkingListItemDetailsActivity
import com.beldador.smartpark.ui.parkinglist.ParkingListActivity
import kotlinx.android.synthetic.main.fragment_stopcar.*

class StopcarFragment : MVPBaseFragment<StopcarContract.View, StopcarPresenter>(), StopcarContract.View {
    // Taken once from mMapView in initView and null until then, so the map calls below do nothing
    // before the view exists.
    private var mMap: AMap? = null
    private var mLocationStyle: MyLocationStyle? = null;
    private lateinit var mLatLng: LatLng
    // Position i in this list is the object stored on marker i, so the list must not be reordered
    // or trimmed without redrawing the map.
    private var mMarkerListData = arrayListOf<ParkingAreaListBean>()
    // Appends rather than replaces, relying on onFindNearbyParkingAreaNoPage having cleared the
    // list first; this redraw puts both sets on the map.
    override fun onGdMarkeListData(data: List<ParkingAreaListBean>) {
        mMarkerListData.addAll(data)
        setMarkerListData()
    }


    override fun onFindNearbyParkingAreaNoPage(data: CommonListBean<NearbyParkingAreaVo>) {
        mMarkerListData.clear()
        data.list.forEach {
            val bean = ParkingAreaListBean()
            bean.mType = 1
            bean.mIsSelect = false
            bean.parkId = it.id
            bean.latitude = it.latitude
            bean.longitude = it.longitude
            bean.parkName = it.parkingName
            bean.parkingType = it.parkTypeName
            bean.position = it.parkingPosition
            // Counts are kept as strings; initDialog converts them back with toInt for the
            // charge-point check and the free-space count.
            bean.chargingPileNum = it.chargingPileNum.toString()
            bean.parkingChargeSpacesUsed = it.parkingChargeSpacesUsed.toString()
            bean.parkingSpacesNum = it.parkingSpacesNum.toString()
            bean.parkingSpacesUsed = it.parkingSpacesUsed.toString()
            bean.favouriteStatus = it.favouriteStatus
            mMarkerListData.add(bean)
        }
        // The second list is requested only after the first is built, so its entries come after
        // these and get the later indices.
        mPresenter?.getGdMarkeList(mLatLng, activity as MainActivity)
    }

    override fun onParkFavouriteManage() {
        // The next request is built from the label; the selected park keeps the new state for
        // the next time its card opens.
        map_dialog_tv_sc.text = if (map_dialog_tv_sc.text == "收藏") "已收藏" else "收藏"
        mMarkerListData.find { it.mIsSelect }?.favouriteStatus = if (map_dialog_tv_sc.text == "已收藏") "0" else "1"
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_stopcar
    }

    override fun initView(savedInstanceState: Bundle?) {
        // AMap's MapView must receive onCreate with the saved state before its map is used; the
        // other lifecycle calls are forwarded at the end of the class.
        mMapView.onCreate(savedInstanceState)
        if (mMap == null) {
            mMap = mMapView.map
        }
        mMap?.let {
            it.setOnMarkerClickListener { marker ->
                if (marker.getObject() != null) {
                    // The object is the index set by setMarkerListData, e.g. tapping the third
                    // marker gives 2, which selects bean 2, deselects the rest and opens its card.
                    marker.getObject().toString().toInt().let {
                        mMarkerListData.forEachIndexed { index, bean ->
                            bean.mIsSelect = index == it
                        }
                        setMarkerListData()
                        initDialog(mMarkerListData[it])
                    }
                }
                // Returning true marks the click as handled, so the map does not run its own
                // marker-click behaviour.
                true
            }
        }

    }

    private fun initDialog(data: ParkingAreaListBean) {
        ll_map_dialog_layout.isShow(true)
        map_view.isShow(false)
        ll_map_dialog_layout.setAlphaAnimation()
        map_dialog_tv_park_name.text = data.parkName
        map_dialog_tv_park_address.text = data.position
        map_dialog_tv_jl.text = "距离${context?.let { it.getDistance(LatLng(data.latitude, data.longitude)) }}"
        // Entries with mType 2 hide the feature row and the charge-rules and favourite controls,
        // and show placeholder figures instead.
        ll_tcgn.isShow(data.mType != 2)
        map_dialog_tv_sfgz.isShow(data.mType != 2)
        map_dialog_tv_sc.isShow(data.mType != 2)
        if (data.mType == 2) { //gd
            // Removes the card's click listener, so tapping an mType 2 card opens nothing.
            ll_map_dialog_layout.setOnClickListener(null)
            map_dialog_tv_park_type.text = "高德地图提供"
            map_dialog_tv_kfsj.text = "--"
            map_dialog_tv_zcw.text = "--"
            map_dialog_tv_syce.text = "--"
        } else {
            tv_cdz.isShow(data.chargingPileNum.toInt()>0)
            map_dialog_tv_kfsj.text = "全天"
            map_dialog_tv_park_type.text = data.parkingType
            map_dialog_tv_zcw.text = data.parkingSpacesNum
            // Free spaces are total minus used, e.g. 50 spaces with 12 used shows 38.
            map_dialog_tv_syce.text = (data.parkingSpacesNum.toInt() - data.parkingSpacesUsed.toInt()).toString()
            // A favouriteStatus of "0" means already favourited; any other value shows the plain
            // label.
            map_dialog_tv_sc.text = if (data.favouriteStatus == "0") "已收藏" else "收藏"
            map_dialog_tv_sc.onMClick {
                // Sends "0" to add a favourite while the label is unfavourited and "1" to remove
                // one; onParkFavouriteManage flips the label once the presenter reports back.
                mPresenter?.parkFavouriteManage(
                    ParkFavouriteRo(data.parkId, if (map_dialog_tv_sc.text == "收藏") "0" else "1")
                )
            }
            map_dialog_tv_sfgz.onMClick {
                activity?.let { act ->
                    val intent = Intent(act, ChargeRulesActivity::class.java).apply {
                        putExtra("parkId", data.parkId)
                    }
                    act.startActivity(intent)
                }
            }
            // Opening details also closes the card and clears the selection, so the plain map is
            // showing on return.
            ll_map_dialog_layout.onMClick {
                activity?.let { act ->
                    val intent = Intent(act, ParkingListItemDetailsActivity::class.java).apply {
                        putExtra("parkId", data.parkId)
                    }
                    act.startActivity(intent)
                }
                ll_map_dialog_layout.isShow(false)
                map_view.isShow(true)
                mMarkerListData.forEach {
                    it.mIsSelect = false
                }
                setMarkerListData()

            }
        }
        // Closing resets every mIsSelect flag and redraws, which swaps the selected icon back and
        // recenters the camera on mLatLng.
        dialog_item_finish_btn.onMClick {
            ll_map_dialog_layout.isShow(false)
            map_view.isShow(true)
            mMarkerListData.forEach {
                it.mIsSelect = false
            }
            setMarkerListData()
        }
        map_dialog_tv_dh.onMClick {
            activity?.let { act ->
                act.showNavigationDialog(LatLng(data.latitude,data.longitude))
            }
        }

    }

    override fun initData() {
        home_map_list_btn.onMClick {
            activity?.let { act ->
                val intent = Intent(act, ParkingListActivity::class.java)
                act.startActivity(intent)
            }
        }
    }

    // Must run before any marker data arrives, because the lateinit mLatLng is read on every
    // redraw.
    fun findNearbyParkingAreaNotPage(latitude: Double, longitude: Double) {
        mLatLng = LatLng(latitude, longitude)
        initMyLocation(mLatLng)
        mPresenter?.findNearbyParkingAreaNoPage(NearbyParkingAreaRo(latitude, longitude))
    }

    private fun initMyLocation(latLng: LatLng) {
        mMap?.setMyLocationEnabled(true)
        mLocationStyle = MyLocationStyle()
        mLocationStyle?.myLocationType(0)
        mLocationStyle?.interval(20 * 1000L);
        // Both colours have zero alpha, so the accuracy circle around the location is invisible.
        mLocationStyle?.strokeColor(Color.argb(0, 0, 0, 0))
        mLocationStyle?.radiusFillColor(Color.argb(0, 0, 0, 0))
        mMap?.setMyLocationStyle(mLocationStyle)
        mMap?.uiSettings?.isZoomControlsEnabled = false
        mMap?.uiSettings?.isRotateGesturesEnabled = false
        mMap?.uiSettings?.isTiltGesturesEnabled = false
        // CameraPosition takes target, zoom, tilt and bearing, so this is zoom 14 with no tilt or
        // rotation.
        mMap?.moveCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition(
                    latLng, 14F, 0F, 0F
                )
            )
        )
    }

    private fun setMarkerListData() {
        // Clearing removes all markers, so every redraw rebuilds the full set and reassigns
        // indices from zero.
        mMap?.clear()
        initMyLocation(mLatLng)
        for (i in mMarkerListData.indices) {
            val options = MarkerOptions()
            mMarkerListData[i].let {
                options.position(LatLng(it.latitude, it.longitude))
                if (it.mIsSelect) {
                    options.icon(
                        BitmapDescriptorFactory.fromBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.map_maker_sel_on
                            )
                        )
                    )
                    // Runs after the initMyLocation call above, so the camera ends on the selected
                    // park rather than on the user's location.
                    initMyLocation(LatLng(it.latitude, it.longitude))
                } else {
                    options.icon(
                        BitmapDescriptorFactory.fromBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.map_maker_sel_off
                            )
                        )
                    )
                }
            }
            val marker = mMap?.addMarker(options)
            marker?.let {
                // The click listener in initView uses this stored index to map a marker back to
                // its bean.
                it.setObject(i)
            }
        }

    }

    override fun onDestroyView() {
        // The map view is torn down before the fragment's own view teardown.
        mMapView?.onDestroy()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        mMapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView?.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mMapView?.onSaveInstanceState(outState)
    }

}
