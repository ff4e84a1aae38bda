/*
 * Shows the user's favourite parking areas as a paged list with pull-to-refresh and load-more.
 * Every load goes through the presenter's selectFavouriteArea with a refresh state and a PageRo
 * built from mPage. The presenter answers through onSelectFavouriteAreaData or
 * onSelectFavouriteAreaFail, which settle the refresh widget, update the adapter and advance
 * mPage. A full reload from page 1 runs on every onResume and on each pull-down.
 */
package com.beldador.smartpark.ui.mycollection

import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.maps.model.LatLng
import com.beldador.commonlib.extension.isShow
import com.beldador.commonlib.key.DOWN_REFRESH
import com.beldador.commonlib.key.LOAD_REFRESH
import com.beldador.smartpark.R
import com.beldador.smartpark.adapter.ParkingListAdapter
import com.beldador.smartpark.api.NearbyParkingAreaVo
import com.beldador.smartpark.api.PageRo
import com.beldador.smartpark.basemvp.MVPBaseActivity
import com.beldador.smartpark.extension.showNavigationDialog
import com.beldador.smartpark.modle.CommonListBean
import com.beldador.smartpark.ui.activity.ParkingListItemDetailsActivity
import kotlinx.android.synthetic.main.parking_list_activity.*

class MyCollectionActivity : MVPBaseActivity<MyCollectionContract.View, MyCollectionPresenter>(),
    MyCollectionContract.View{

    // Holds the next page to request. It is reset to 1 before each full reload and raised by one
    // only after a successful load: for example, resume loads page 1 and sets it to 2, then
    // load-more asks for page 2 and sets it to 3.
    private var mPage = 1
    lateinit var mAdapter: ParkingListAdapter

    override fun getLayoutRes(): Int {
        return R.layout.parking_list_activity
    }

    override fun initView() {
        titleText = "我的收藏"
        recyclerview.layoutManager = LinearLayoutManager(this)
        val mDataList = arrayListOf<NearbyParkingAreaVo>()
        mAdapter = ParkingListAdapter(R.layout.parking_list_item_layout, mDataList)
        recyclerview.adapter = mAdapter
        // Tapping the card opens the detail screen with the item's id as parkId. Tapping
        // tv_daohang passes the item's coordinates to showNavigationDialog.
        mAdapter.addChildClickViewIds(R.id.card_view, R.id.tv_daohang)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.card_view -> {
                    startActivity(
                        Intent(
                            this@MyCollectionActivity,
                            ParkingListItemDetailsActivity::class.java
                        ).putExtra("parkId", mAdapter.data[position].id)
                    )
                }
                R.id.tv_daohang -> {
                    val mLatLng = LatLng(
                        mAdapter.data[position].latitude,
                        mAdapter.data[position].longitude
                    )
                    showNavigationDialog(mLatLng)
                }
            }
        }
        refresh.apply {
            setOnLoadMoreListener {
                mPresenter?.selectFavouriteArea(LOAD_REFRESH, PageRo(mPage))
            }
            setOnRefreshListener {
                mPage = 1
                mPresenter?.selectFavouriteArea(DOWN_REFRESH, PageRo(mPage))
            }
        }
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        mPage = 1
        mPresenter?.selectFavouriteArea(DOWN_REFRESH, PageRo(mPage))
    }

    /**
     * 获取收藏列表成功后调用
     */
    override fun onSelectFavouriteAreaData(refreshState: Int, data: CommonListBean<NearbyParkingAreaVo>) {
        if (refreshState == DOWN_REFRESH) {
            refresh.finishRefresh()
            mAdapter.setList(data.list)
        } else {
            refresh.finishLoadMore()
            mAdapter.addData(data.list)
        }
        mPage++
        ll_hint.isShow(false)
    }

    /**
     * 获取收藏列表失败后调用
     */
    override fun onSelectFavouriteAreaFail(refreshState: Int) {
        if (refreshState == DOWN_REFRESH) {
            refresh.finishRefresh()
            mAdapter.setList(arrayListOf())
        }else {
            refresh.finishLoadMore()
        }
        // A failure, including an empty page from the presenter, leaves mPage unchanged, so the
        // next load-more asks for the same page again. The hint shows only when the failed load
        // was for page 1.
        if (mPage == 1) {
            ll_hint.isShow(true)
        }
    }
}
