/*
 * Shows a pageable list of charging stations and opens a navigation dialog for a tapped one. The
 * first load and pull-to-refresh ask the presenter for page 1 with DOWN_REFRESH, while load-more
 * asks for the current mPage with LOAD_REFRESH. The presenter hands the same state back to
 * onSuccessData or onNearbyParkingAreaFail. That state decides whether rows are replaced or
 * appended, and which refresh indicator is finished. mPage is advanced only after a successful
 * page and reset to 1 by pull-to-refresh.
 */
package com.beldador.smartpark.ui.charge

import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.maps.model.LatLng
import com.beldador.commonlib.extension.isShow
import com.beldador.commonlib.key.DOWN_REFRESH
import com.beldador.commonlib.key.LOAD_REFRESH
import com.beldador.smartpark.R
import com.beldador.smartpark.basemvp.MVPBaseActivity
import com.beldador.smartpark.extension.showNavigationDialog
import com.beldador.smartpark.modle.CommonListBean
import com.beldador.smartpark.modle.ParkingAreaListBean
import kotlinx.android.synthetic.main.charge_activity.*

class ChargeActivity : MVPBaseActivity<ChargeContract.View, ChargePresenter>(), ChargeContract.View {
    private var mAdapter = ChargeAdapter(R.layout.parking_list_item_layout, ArrayList<ParkingAreaListBean>())
    // Next page to request, starting at 1.
    private var mPage = 1
    override fun initData() {
        mPresenter?.getSelectChargeParking(DOWN_REFRESH,mPage)
    }

    override fun initView() {
        titleText = "充电站"

        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = mAdapter
        refresh.setOnLoadMoreListener {
            mPresenter?.getSelectChargeParking(LOAD_REFRESH,mPage)
        }
        refresh.setOnRefreshListener {
            // Reset first so the refresh fetches the first page again.
            mPage = 1
            mPresenter?.getSelectChargeParking(DOWN_REFRESH,mPage)
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            showNavigationDialog(LatLng(
                    mAdapter.data[position].latitude.toDouble()
                    , mAdapter.data[position].longitude.toDouble()))
        }
    }

    override fun onSuccessData(refreshState:Int,data: CommonListBean<ParkingAreaListBean>) {
        if (refreshState == DOWN_REFRESH) {
            refresh.finishRefresh()
            mAdapter.setList(data.list)
        } else {
            refresh.finishLoadMore()
            mAdapter.addData(data.list)
        }
        // For example, after the first refresh succeeds, mPage becomes 2, so the next load-more
        // asks for page 2.
        mPage++
        ll_hint.isShow(false)
    }

    // mPage is left unchanged here, so the next load-more requests the same page again.
    override fun onNearbyParkingAreaFail(refreshState:Int) {
        if (refreshState == DOWN_REFRESH) {
            refresh.finishRefresh()
            mAdapter.setList(ArrayList<ParkingAreaListBean>())
        } else {
            refresh.finishLoadMore()
        }
        // The hint is shown only while no page has loaded yet.
        if (mPage == 1){
            ll_hint.isShow(true)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.charge_activity
    }
}
