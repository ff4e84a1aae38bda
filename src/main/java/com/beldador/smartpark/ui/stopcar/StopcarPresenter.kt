/*
 * Fetches parking data from two sources and hands it to the attached view: an AMap keyword POI
 * search around a coordinate, and two server calls for nearby parking areas and favourite
 * management. Each method starts an asynchronous request and returns at once, and results come
 * back through the StopcarContract.View callbacks. Both server calls follow one pattern: build the
 * API from NetWorkFactory, run on the io scheduler, observe on the Android main thread, and
 * forward only while mView is set.
 */
package com.beldador.smartpark.ui.stopcar

import android.content.Context
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.NearbyParkingAreaRo
import com.beldador.smartpark.api.NearbyParkingAreaVo
import com.beldador.smartpark.api.ParkFavouriteRo
import com.beldador.smartpark.basemvp.BasePresenterImpl
import com.beldador.smartpark.modle.CommonListBean
import com.beldador.smartpark.modle.ParkingAreaListBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class StopcarPresenter : BasePresenterImpl<StopcarContract.View>(), StopcarContract.Presenter {


    /**
     * 获取高德马克点数据
     */
    override fun getGdMarkeList(lanlon: LatLng, context: Context) {
        // Filled inside the search callback; whatever it holds when the callback runs is
        // delivered, so a failed search yields an empty list.
        var list = arrayListOf<ParkingAreaListBean>()
        val query = PoiSearch.Query("停车场", "", "")// 第一个参数表示搜索关键字，第二个参数表示查询类型（""表示全部），第三个参数表示城市区号（""表示不限制城市）
        query.pageSize = 30// 设置每页最多返回多少条poiitem
        query.pageNum = 1// 设置查第一页
        val poiSearch = PoiSearch(context, query)
        poiSearch.bound = //最近的搜索
                PoiSearch.SearchBound(LatLonPoint(lanlon.latitude, lanlon.longitude), 1000)// 设置搜索范围（第二个参数为搜索距离，单位为米）
        //设置搜索中心点和周边范围
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiSearched(poiResult: PoiResult?, resultCode: Int) {
                // A non-success code, a null result or null pois all fall through to the delivery
                // below with an empty list, so each completed search produces exactly one view
                // callback.
                if (resultCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (poiResult != null) {
                        var item = poiResult.pois
                        if (item != null) {
                            item.forEach { poi ->
                                var markerBean = ParkingAreaListBean()
                                // Each POI becomes an unselected marker bean of type 2; the
                                // address is the city name followed directly by the snippet, with
                                // no separator.
                                markerBean.setmType(2)
                                markerBean.setmIsSelect(false)
                                val latLonPoint = poi.latLonPoint
                                markerBean.setLatitude(latLonPoint.latitude)
                                markerBean.setLongitude(latLonPoint.longitude)
                                markerBean.setParkName(poi.title)
                                markerBean.setPosition(poi.cityName + poi.snippet)
                                list.add(markerBean)
                            }
                        }
                    }
                }
                mView?.onGdMarkeListData(list)
            }

            override fun onPoiItemSearched(poiItem: PoiItem?, resultCode: Int) {
            }
        })
        // Starts the search without blocking; the listener must already be set, since results are
        // reported only through it.
        poiSearch.searchPOIAsyn()
    }


    override fun findNearbyParkingAreaNoPage(data: NearbyParkingAreaRo) {
        var observable = NetWorkFactory.get().create(AppServerApi::class.java)
            .findNearbyParkingAreaNoPage(data)
        var baseObserver: BaseObserver<CommonListBean<NearbyParkingAreaVo>> =
            object : BaseObserver<CommonListBean<NearbyParkingAreaVo>>() {
                // A null result is dropped and doOnNoData does nothing, so in either case the view
                // receives no callback and should not wait for one.
                override fun doOnNext(
                    result: CommonListBean<NearbyParkingAreaVo>?,
                    code: String,
                    msg: String
                ) {
                    if (result != null) {
                        mView?.onFindNearbyParkingAreaNoPage(result)
                    }
                }

                override fun doOnNoData() {
                }
            }
        // Network work runs on the io scheduler and the observer on the main thread, so the view
        // callbacks can update UI directly.
        observable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(baseObserver)
    }


    override fun parkFavouriteManage(data: ParkFavouriteRo) {
        var observable =
            NetWorkFactory.get().create(AppServerApi::class.java).parkFavouriteManage(data)
        var baseObserver: BaseObserver<Any> = object : BaseObserver<Any>() {
            // The view is notified whenever doOnNext runs, whatever the result holds; the result
            // itself is ignored.
            override fun doOnNext(result: Any?, code: String, msg: String) {
                mView?.onParkFavouriteManage()
            }

            override fun doOnNoData() {
            }
        }
        observable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(baseObserver)
    }

}
