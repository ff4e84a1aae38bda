/*
 * Shows the paginated list of parking appointments, asking the presenter for a page and applying
 * the answer through the two view callbacks. mPage is the shared cursor: it resets to 1 on resume
 * and on pull-to-refresh, goes out with every request, and advances only when a page arrives with
 * items. A DOWN_REFRESH answer replaces the rows and a LOAD_REFRESH answer appends to them.
 * Tapping a row opens ParkingSubscribeActivity with that row's details.
 */
package com.beldador.smartpark.ui.subscribelist

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.beldador.commonlib.extension.isShow
import com.beldador.commonlib.key.DOWN_REFRESH
import com.beldador.commonlib.key.LOAD_REFRESH
import com.beldador.smartpark.R
import com.beldador.smartpark.api.SubscribeListVO
import com.beldador.smartpark.api.SubscribePageRO
import com.beldador.smartpark.basemvp.MVPBaseActivity
import com.beldador.smartpark.extension.getLatLng
import com.beldador.smartpark.modle.CommonListBean
import com.beldador.smartpark.modle.ParkingInfo
import com.beldador.smartpark.ui.parkingsubscribe.ParkingSubscribeActivity
import kotlinx.android.synthetic.main.subscribe_list_activity.*

/**
 * 预约列表
 */
class SubscribeListActivity :
    MVPBaseActivity<SubscribeListContract.View, SubscribeListPresenter>(),
    SubscribeListContract.View {

    /* 页码 */
    private var mPage = 1

    /* 坐标 */
    private val mCoordinate: String by lazy {
        // Evaluated once on first use and reused for every page request; the string puts longitude
        // first, then latitude.
        val latLng = getLatLng()
        "${latLng.longitude},${latLng.latitude}"
    }

    /**预约列表适配器**/
    internal var mAdapter =
        SubscribeListAdapter(R.layout.parking_subscribe_item_layout, arrayListOf())

    override fun onParkingAppointmentListData(
        refreshState: Int,
        data: CommonListBean<SubscribeListVO>
    ) {
        if (refreshState == DOWN_REFRESH) {
            refresh.finishRefresh()
            mAdapter.setList(data.list)
        } else {
            refresh.finishLoadMore()
            mAdapter.addData(data.list)
        }
        // Advances only after a non-empty page; after page 1 succeeds, the next load-more asks for
        // page 2.
        mPage++
        ll_hint.isShow(false)
    }

    override fun onParkingAppointmentListFail(refreshState: Int) {
        if (refreshState == DOWN_REFRESH) {
            refresh.finishRefresh()
            // A failed or empty refresh clears the rows so old items do not remain under the
            // empty-state hint.
            mAdapter.setList(arrayListOf())
        } else {
            refresh.finishLoadMore()
        }
        // The hint appears only while no page has succeeded; once page 1 has loaded mPage is 2, so
        // an empty load-more keeps the current rows and leaves the hint hidden.
        if (mPage == 1) {
            ll_hint.isShow(true)
        }
    }

    override fun initData() {
        mAdapter.setOnItemClickListener { _, _, i ->
            val intent = Intent(this, ParkingSubscribeActivity::class.java)
            // Distances shorter than four characters are shown in metres, longer ones in whole
            // kilometres by integer division: "850" gives "850m", "2500" gives "2km".
            intent.putExtra(
                "data_bean",
                ParkingInfo(
                    mAdapter.data[i].id,
                    mAdapter.data[i].parkingName,
                    "${if (mAdapter.data[i].distance.length < 4) mAdapter.data[i].distance.toInt()
                        .toString() + "m" else (mAdapter.data[i].distance.toInt() / 1000).toString() + "km"}",
                    mAdapter.data[i].parkingPosition
                )
            )
            startActivity(intent)
        }
    }


    override fun onResume() {
        super.onResume()
        // Reloads from page 1 on every resume, including the first start, so this also performs
        // the initial load.
        mPage = 1
        mPresenter?.selectParkingAppointmentList(
            refreshState = DOWN_REFRESH,
            data = SubscribePageRO(coordinate = mCoordinate, pageNum = mPage)
        )
    }

    override fun initView() {
        titleText = "预约列表"
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = mAdapter
        /* 加载更多 */
        refresh.setOnLoadMoreListener {
            // Requests page mPage without changing it; the success callback is what advances it.
            mPresenter?.selectParkingAppointmentList(
                refreshState = LOAD_REFRESH, data = SubscribePageRO(
                    coordinate = mCoordinate, pageNum = mPage
                )
            )
        }
        /* 刷新 */
        refresh.setOnRefreshListener {
            mPage = 1
            mPresenter?.selectParkingAppointmentList(
                refreshState = DOWN_REFRESH, data = SubscribePageRO(
                    coordinate = mCoordinate, pageNum = mPage
                )
            )
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.subscribe_list_activity
    }
}
