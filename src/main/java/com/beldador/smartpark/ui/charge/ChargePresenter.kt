/*
 * Finds charging stations with an AMap POI keyword search, limited to 10000 around the device's
 * current location and 15 results per page. Each POI is turned into a ParkingAreaListBean marked
 * with mType 2 and returned to the view in a CommonListBean. Results arrive asynchronously on the
 * listener. An error code and an empty page are both reported through onNearbyParkingAreaFail,
 * with the caller's refreshState passed back unchanged.
 */
package com.beldador.smartpark.ui.charge

import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.beldador.commonlib.app.App
import com.beldador.smartpark.basemvp.BasePresenterImpl
import com.beldador.smartpark.extension.getLatLng
import com.beldador.smartpark.modle.CommonListBean
import com.beldador.smartpark.modle.ParkingAreaListBean

class ChargePresenter : BasePresenterImpl<ChargeContract.View>(), ChargeContract.Presenter {

    /**
     * A new query and PoiSearch are built on every call, so no search state is kept between pages.
     */
    override fun getSelectChargeParking(refreshState:Int,page:Int) {
        // 第一个参数表示搜索字符串，第二个参数表示POI搜索类型，第三个参数表示POI搜索区域（空字符串代表全国）
        val query = PoiSearch.Query("充电站", "", "");
        query.pageSize = 15  // 设置每页最多返回多少条poiitem
        query.pageNum = page  // 设置查询的页码
        val poiSearch = PoiSearch(App.sContext, query)
        poiSearch.setOnPoiSearchListener(object :PoiSearch.OnPoiSearchListener {
            override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
                // 1000 is the AMap search success code. Any other code is reported as a failure.
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    // A fresh list is built for each response, and the view decides whether to
                    // append it.
                    val mList = ArrayList<ParkingAreaListBean>()
                    poiResult?.pois?.forEach {
                        var mData = ParkingAreaListBean()
                        mData.longitude = it?.latLonPoint?.longitude
                        mData.latitude = it?.latLonPoint?.latitude
                        mData.parkName = it?.title
                        mData.position = it.cityName + it.snippet
                        // Tells ChargeAdapter to show placeholders for space count and type.
                        mData.mType = 2
                        mList.add(mData)
                    }

                    val mBean = CommonListBean(mList, "1")
                    // An empty page counts as a failure, so the view stops its indicator and shows
                    // the hint if nothing has loaded yet.
                    if (mBean.list.isEmpty()){
                        mView?.onNearbyParkingAreaFail(refreshState)
                    }else{
                        mView?.onSuccessData(refreshState, mBean)
                    }
                } else {
                    mView?.onNearbyParkingAreaFail(refreshState)
                }
            }

            // Single-item lookups are not used by this search.
            override fun onPoiItemSearched(poiItem: PoiItem?, rCode: Int) {
            }
        })//设置数据返回的监听器
        // The search centre comes from the device location returned by getLatLng.
        val mLatLonPoint = LatLonPoint(App.sContext.getLatLng().latitude, App.sContext.getLatLng().longitude);
        poiSearch.setBound(PoiSearch.SearchBound(mLatLonPoint, 10000));//设置周边搜索的中心点以及区域
        // The listener and bound are set before this call so that they apply to the search it
        // starts.
        poiSearch.searchPOIAsyn();//开始异步搜索
    }
}
