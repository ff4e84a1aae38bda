/*
 * Shows nearby parking lots in a refreshable list that merges a map POI search with the server's
 * own parking areas. initData starts an async POI search around the centre point, and its callback
 * then asks the presenter for the first page of own areas, whatever the search outcome. The
 * presenter answers through onNearbyParkingAreaData or onNearbyParkingAreaFail. Both edit the
 * shared list and push it into the adapter. Type 2 entries come from the map search and type 1
 * entries from the server. Pull-to-refresh restarts paging at 1, and load-more requests mPage.
 */
package com.beldador.smartpark.ui.parkinglist

import android.content.Intent
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.beldador.commonlib.extension.isShow
import com.beldador.commonlib.key.DOWN_REFRESH
import com.beldador.commonlib.key.LOAD_REFRESH
import com.beldador.commonlib.utils.ToastMgr
import com.beldador.smartpark.R
import com.beldador.smartpark.api.NearbyParkingAreaRo
import com.beldador.smartpark.api.NearbyParkingAreaVo
import com.beldador.smartpark.basemvp.MVPBaseActivity
import com.beldador.smartpark.extension.getDistance
import com.beldador.smartpark.extension.getLatLng
import com.beldador.smartpark.extension.showNavigationDialog
import com.beldador.smartpark.modle.CommonListBean
import com.beldador.smartpark.modle.ParkingAreaListBean
import com.beldador.smartpark.ui.activity.ParkingListItemDetailsActivity
import kotlinx.android.synthetic.main.parking_list_activity.*

/**
 * 附近的停车场列表
 */
class ParkingListActivity : MVPBaseActivity<ParkingListContract.View, ParkingListPresenter>(),ParkingListContract.View {
    /*记录搜索页数*/
    private var mPage=1
    // Backing list shared by the POI callback and both presenter callbacks; it is handed to the
    // adapter through setList after each change.
    var list = ArrayList<ParkingAreaListBean>()

    private val mLatitude: Double by lazy {
        if (intent.getBooleanExtra("is_search", false)) {
            intent.getStringExtra("lat")!!
        } else {
            getLatLng().latitude.toString()
        }.toDouble()
    }

    // Same rule as mLatitude, using the "lng" extra.
    private val mLongitude: Double by lazy {
        if (intent.getBooleanExtra("is_search", false)) {
            intent.getStringExtra("lng")!!
        } else {
            getLatLng().longitude.toString()
        }.toDouble()
    }

    override fun getLayoutRes(): Int =R.layout.parking_list_activity

    override fun initView() {
        titleText = "列表"
        recyclerview.layoutManager=LinearLayoutManager(this)
        recyclerview.adapter=mAdapter
        // Only these two child views raise click callbacks; the listener below dispatches on their
        // ids.
        mAdapter.addChildClickViewIds(R.id.card_view, R.id.btn_navigation)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.card_view -> {
                    // Map-search entries are never given a parkId, so the details screen is not
                    // opened for them.
                    if (mAdapter.data[position].getmType() == 2) {
                        ToastMgr.show("高德提供数据无详情")
                        return@setOnItemChildClickListener
                    }

                    startActivity(Intent(this, ParkingListItemDetailsActivity::class.java).apply {
                        putExtra("parkId", mAdapter.data[position].parkId)
                    })
                }
                R.id.btn_navigation -> {
                    // Both coordinates must be non-null, or the !! throws.
                    showNavigationDialog(LatLng(mAdapter.data[position].latitude!!, mAdapter.data[position].longitude!!))
                }
            }
        }
        // mPage has already been advanced past the last loaded page by onNearbyParkingAreaData, so
        // this requests the next one.
        refresh.setOnLoadMoreListener {
            mPresenter?.findNearbyParkingArea(LOAD_REFRESH, NearbyParkingAreaRo(mLatitude, mLongitude, mPage))
        }
        refresh.setOnRefreshListener {
            // Reset before the request so a refresh fetches page 1. DOWN_REFRESH makes the
            // callback drop the older own entries.
            mPage = 1
            mPresenter?.findNearbyParkingArea(DOWN_REFRESH, NearbyParkingAreaRo(mLatitude, mLongitude, mPage))
        }
    }

    override fun initData() {
        /*先从高德搜索周边停车场*/
        val query = PoiSearch.Query("停车场", "", "")
        query.pageSize = 30 // 设置每页最多返回多少条poiitem
        query.pageNum = 1 // 设置查第一页
        val search = PoiSearch(this, query)

        search.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {
            }

            // On a failure code the previous POI entries are kept. The own-area request is sent
            // either way, so server data still loads when the map search fails.
            override fun onPoiSearched(result: PoiResult?, code: Int) {
                if (code == AMapException.CODE_AMAP_SUCCESS) {
                    /*先清空*/
                    list.clear()
                    result?.pois?.forEach {
                        val parkingAreaVo = ParkingAreaListBean().apply {
                            longitude = it?.latLonPoint?.longitude
                            latitude = it?.latLonPoint?.latitude
                            parkName = it?.title
                            // The address shown is the city name followed by the POI snippet.
                            position = it.cityName + it.snippet
                            setmType(2)
                        }

                        list.add(parkingAreaVo)
                    }
                }
                /*查询自营停车场*/
                mPresenter?.findNearbyParkingArea(DOWN_REFRESH, NearbyParkingAreaRo(mLatitude, mLongitude, mPage))
            }
        })

        // Limits the search to a 1000 m radius around the centre; it is set before searchPOIAsyn
        // starts the search.
        search.bound = PoiSearch.SearchBound(LatLonPoint(mLatitude, mLongitude), 1000)
        search.searchPOIAsyn()


    }


    // A refresh drops the earlier own entries first. Inserting by index after the own entries
    // already listed keeps the server order and places these entries before the map-search ones.
    override fun onNearbyParkingAreaData(refreshState: Int, data: CommonListBean<NearbyParkingAreaVo>) {
        if (refreshState == DOWN_REFRESH) list.removeAll { it.getmType() == 1 }
        // Example: after a load-more with 3 own entries and 2 POI entries, start is 3, so two new
        // items land at indexes 3 and 4, still ahead of the POIs.
        val start = list.count { it.getmType() == 1 }
        /*添加自营数据*/
        data.list.forEachIndexed { index, nearbyParkingAreaVo ->
            list.add(start + index, ParkingAreaListBean().apply {
                setmType(1)
                setmIsSelect(false)
                parkId = nearbyParkingAreaVo.id
                latitude = nearbyParkingAreaVo.latitude
                longitude = nearbyParkingAreaVo.longitude
                parkName = nearbyParkingAreaVo.parkingName
                parkingType = nearbyParkingAreaVo.parkTypeName
                position = nearbyParkingAreaVo.parkingPosition
                chargingPileNum = nearbyParkingAreaVo.chargingPileNum.toString()
                parkingChargeSpacesUsed = nearbyParkingAreaVo.parkingChargeSpacesUsed.toString()
                parkingSpacesNum = nearbyParkingAreaVo.parkingSpacesNum.toString()
                parkingSpacesUsed = nearbyParkingAreaVo.parkingSpacesUsed.toString()
            })
        }
        // Both branches pass the same list; they differ only in which indicator is stopped.
        if (refreshState == DOWN_REFRESH) {
            refresh.finishRefresh()
            mAdapter.setList(list)
        } else {
            refresh.finishLoadMore()

            mAdapter.setList(list)
        }
        // Advanced on every successful response, even an empty page, so the next load-more asks
        // for the following page number.
        mPage++
        findViewById<LinearLayout>(R.id.ll_hint).isShow(false)
    }

    // Existing entries stay visible on failure. The empty hint appears only when neither source
    // has produced anything.
    override fun onNearbyParkingAreaFail(refreshState: Int) {
        if (refreshState == DOWN_REFRESH) {
            refresh.finishRefresh()
        } else {
            refresh.finishLoadMore()
        }

        if (list.isEmpty()) {
            findViewById<LinearLayout>(R.id.ll_hint).isShow(true)
        } else {
            mAdapter.setList(list)
        }
    }


    // Starts with an empty list and is filled only through setList from the callbacks above.
    private val mAdapter = object : BaseQuickAdapter<ParkingAreaListBean, BaseViewHolder>(R.layout.parking_list_item_layout, arrayListOf()) {
        override fun convert(holder: BaseViewHolder, item: ParkingAreaListBean) {
            // Distance comes from getDistance on the item's coordinates, which must both be
            // non-null.
            holder.setText(R.id.tv_parking_lot_name, item.parkName) /*停车场名称*/
                    .setText(R.id.tv_distance, context.getDistance(LatLng(item.latitude!!, item.longitude!!)).toString())/*距离*/
                    .setText(R.id.tv_address, item.position) /*停车场地址*/
            if (item.getmType() == 2) {/*高德*/
                holder.setText(R.id.tv_vacant_spaces, "暂无信息") /*空位数量*/
                        .setText(R.id.tv_parking_lot_type, "未知类型")/*停车场类型*/
                        .setText(R.id.tv_recharge_status, "暂无信息")/*充电状态*/
            } else {
                holder.setText(R.id.tv_parking_lot_type, item.parkingType ?: "未知类型") /*停车场类型*/
                // Counts are stored as strings by onNearbyParkingAreaData and parsed back here.
                // For example, 50 spaces with 12 used shows 38/50.
                holder.setText(R.id.tv_vacant_spaces, "${item.parkingSpacesNum.toInt() - item.parkingSpacesUsed.toInt()}/${item.parkingSpacesNum}") /*空位数量*/
                // Charging availability is shown only when the lot has piles; a pile count of 0
                // falls through to the no-information text.
                if (item.chargingPileNum.toInt() > 0) {
                    holder.setText(R.id.tv_recharge_status, "${item.chargingPileNum.toInt() - item.parkingChargeSpacesUsed.toInt()}/${item.chargingPileNum}")/*充电状态*/
                } else {
                    holder.setText(R.id.tv_recharge_status, "暂无信息")/*充电状态*/
                }
            }
        }
    }
}
