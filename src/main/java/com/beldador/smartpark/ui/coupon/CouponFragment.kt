/*
 * Shows a paged coupon list for the type given in its arguments, with pull-to-refresh and
 * load-more. Each request goes through the presenter with the current page number. Its callbacks
 * replace or append adapter data depending on refreshState, advance mPage after each success, and
 * toggle the empty hint.
 */
package com.beldador.smartpark.ui.coupon

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.beldador.commonlib.extension.isShow
import com.beldador.commonlib.key.DOWN_REFRESH
import com.beldador.commonlib.key.LOAD_REFRESH
import com.beldador.smartpark.R
import com.beldador.smartpark.adapter.CouponAdapter
import com.beldador.smartpark.api.MyCouponList
import com.beldador.smartpark.api.PageRo
import com.beldador.smartpark.basemvp.MVPBaseFragment
import com.beldador.smartpark.modle.CommonListBean
import kotlinx.android.synthetic.main.coupon_fragment.*

class CouponFragment : MVPBaseFragment<CouponContract.View,CouponPresenter>(), CouponContract.View {

    override fun getLayoutRes(): Int {
        return R.layout.coupon_fragment
    }
    // Next page to request. It is reset to 1 on refresh and incremented only after a successful
    // response.
    private var mPage: Int = 1
    private val mType: Int by lazy {
        // Falls back to 0 when no arguments were set, for example when the fragment is created
        // without newInstance.
        arguments?.getInt("type") ?: 0

    }
    private lateinit var mAdapter: CouponAdapter

    companion object {
        fun newInstance(type: Int): CouponFragment {
            val fragment = CouponFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mAdapter = CouponAdapter(mType)
        recyclerview.layoutManager = LinearLayoutManager(activity)
        recyclerview.adapter = mAdapter
        // 1 = refresh, 2 = load more
        mPresenter?.selectMyCouponList(DOWN_REFRESH, PageRo(mPage, type = mType))
    }

    override fun initData() {
        refresh.setOnLoadMoreListener {
            // Requests the page after the last one loaded: once pages 1 and 2 have loaded, mPage
            // is 3.
            mPresenter?.selectMyCouponList(LOAD_REFRESH, PageRo(mPage, type = mType))
        }
        refresh.setOnRefreshListener {
            mPage = 1
            mPresenter?.selectMyCouponList(DOWN_REFRESH, PageRo(mPage, type = mType))
        }
    }

    override fun onMyCouponListData(refreshState: Int, data: CommonListBean<MyCouponList>) {
        if (refreshState == DOWN_REFRESH) {
            refresh.finishRefresh()
            mAdapter.setList(data.list)
        } else {
            refresh.finishLoadMore()
            // The presenter calls this only with a non-null, non-empty list, so the assertion
            // holds.
            mAdapter.addData(data.list!!)
        }
        mPage++
        ll_hint.isShow(false)
    }

    override fun onMyCouponListFail(refreshState: Int) {
        if (refreshState == DOWN_REFRESH) {
            refresh.finishRefresh()
            // A failed refresh empties the list, so coupons from before the refresh are not kept.
            mAdapter.setList(ArrayList())

        } else {
            refresh.finishLoadMore()
        }
        // The hint shows only when nothing has loaded since start or the last refresh; a failed
        // load-more after earlier pages keeps the list visible.
        if (mPage == 1) {
            ll_hint.isShow(true)
        }
    }
}
