/*
 * Searches points of interest as the user types and lists them; picking one opens the parking list
 * near that spot. Every text change calls initSearch, which starts an async AMap PoiSearch with
 * this activity as its listener. onPoiSearched then maps the answer into SearchBean rows for
 * mAdapter.
 */
package com.beldador.smartpark.ui.activity

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.beldador.commonlib.base.BaseActivity
import com.beldador.commonlib.utils.ToastMgr
import com.beldador.smartpark.R
import com.beldador.smartpark.extension.OnTextChangedListener
import com.beldador.smartpark.extension.setTextChangedListener
import com.beldador.smartpark.modle.SearchBean
import com.beldador.smartpark.ui.parkinglist.ParkingListActivity
import kotlinx.android.synthetic.main.search_activity.*

class SearchActivity : BaseActivity() , PoiSearch.OnPoiSearchListener {
    override fun initData() {

    }

    override fun initView() {
        titleText = "目的地搜索"
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = mAdapter
        // Each change starts its own request, so several can be in flight at once; onPoiSearched
        // keeps only the answer matching the current text.
        et_connects_search.setTextChangedListener(object : OnTextChangedListener {
            override fun onTextChangedListener(string: String) {
                initSearch(string)
            }
        })

        mAdapter.setOnItemClickListener{
            adapter, view, position ->
            val intent = Intent(this@SearchActivity, ParkingListActivity::class.java)
            intent.putExtra("is_search", true)
            // Coordinates are sent as strings together with is_search set to true, e.g. latitude
            // 31.23 is sent as "31.23".
            intent.putExtra("lat", mAdapter.data[position].latLng.latitude.toString())
            intent.putExtra("lng", mAdapter.data[position].latLng.longitude.toString())
            startActivity(intent)

        }
    }

    override fun getLayoutRes(): Int =R.layout.search_activity

    private val mCode by lazy { intent.getStringExtra("code") }

    // Built with the instance, so it already exists when initView attaches it to the list.
    private var mAdapter:SearchAdapter = SearchAdapter(R.layout.search_item_layout, arrayListOf<SearchBean>())


    fun initSearch(str: String) {
        // The empty second argument leaves the POI type open, and mCode, from the "code" extra,
        // limits the area; only the first page of up to 10 results is asked for.
        val query = PoiSearch.Query(str, "", mCode)
        //keyWord表示搜索字符串，第二个参数表示POI搜索类型，
        //cityCode表示POI搜索区域
        query.pageSize = 10// 设置每页最多返回多少条poi item
        query.pageNum = 1//设置查第一页
        val search = PoiSearch(this, query)
        search.setOnPoiSearchListener(this)
        search.searchPOIAsyn()//异步搜索
    }

    override fun onPoiSearched(result: PoiResult?, code: Int) {
        // An answer to an older text is dropped, so it cannot overwrite the current one's.
        if (result != null && result.query.queryString != et_connects_search.text.toString()) return
        // Any non-success code shows the empty-result toast, whatever the reason.
        if (code != AMapException.CODE_AMAP_SUCCESS){
            runOnUiThread {
                ToastMgr.show("搜索结果为空")
            }
        }else{
            mAdapter.setList(result?.pois?.let { pois ->
                pois.map {
                    // City and snippet are joined with no separator, e.g. "CityA" and "Main St"
                    // become "CityAMain St".
                    SearchBean(it.title,it.cityName+it.snippet,LatLng(it.latLonPoint.latitude,it.latLonPoint.longitude))
                }
                    .toMutableList()
            })
        }

    }

    override fun onPoiItemSearched(item: PoiItem?, code: Int) {

    }
}
