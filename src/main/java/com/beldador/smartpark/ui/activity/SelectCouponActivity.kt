/*
 * Shows the user's coupons page by page, lets them pick exactly one, and returns it to the calling
 * screen. initView loads the first page and wires the list, while initData hooks pull-to-refresh
 * and load-more; all three go through selectMyCouponList. That request reports on the main thread
 * to onMyCouponListData or onMyCouponListFail. The shared mPage counter is reset to 1 by refresh
 * and advanced after each non-empty page.
 */
package com.beldador.smartpark.ui.activity

import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.beldador.commonlib.base.BaseActivity
import com.beldador.commonlib.extension.isShow
import com.beldador.commonlib.key.DOWN_REFRESH
import com.beldador.commonlib.key.LOAD_REFRESH
import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.commonlib.utils.ToastMgr
import com.beldador.smartpark.R
import com.beldador.smartpark.adapter.CouponAdapter
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.MyCouponList
import com.beldador.smartpark.api.PageRo
import com.beldador.smartpark.modle.CommonListBean

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.select_coupon_activity.*

class SelectCouponActivity : BaseActivity() {

    override fun getLayoutRes() = R.layout.select_coupon_activity

    private val mAdapter by lazy {
        CouponAdapter(4)
    }

    // Next page to request. It only advances when a page with items arrives, so a failed or empty
    // load-more asks for the same page again.
    private var mPage = 1


    override fun initData() {
        refresh.setOnLoadMoreListener { selectMyCouponList(LOAD_REFRESH, PageRo(mPage,10,1)) }
        refresh.setOnRefreshListener {
            mPage = 1
            selectMyCouponList(DOWN_REFRESH, PageRo(mPage,10,1))
        }
    }

    override fun initView() {
        titleText = "请选择优惠券"
        selectMyCouponList(DOWN_REFRESH, PageRo(mPage,10,1))
        initData()
        // Confirm takes the first checked coupon; the item click handler keeps at most one
        // checked. The result uses code 2, with a "title" built from usedHour and the entry's id
        // as "order_id".
        setRigthTitleText("确定", {
            val intent = Intent()
            val list = mAdapter.data.filter { it.isCheck }

            if(list.isEmpty()){
                ToastMgr.show("请选择一个优惠卷")
                return@setRigthTitleText
            }

            intent.putExtra("title",list[0].couponModel.usedHour.toString()+"小时优惠卷")
            intent.putExtra("order_id",list[0].id)
            setResult(2,intent)
            finish()
        })
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = mAdapter
        // Clears every item's flag before checking the tapped one, which keeps the selection
        // single; the whole list is then redrawn.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mAdapter.data.map {
                it.isCheck=false
            }
            mAdapter.data[position].isCheck = true
            mAdapter.notifyDataSetChanged()
        }




    }

    private fun selectMyCouponList(refreshState: Int, data: PageRo) {
        val observable =
            NetWorkFactory.get().create(AppServerApi::class.java).selectMyCouponList(data)
        val observer = object : BaseObserver<CommonListBean<MyCouponList>>() {
            override fun doOnNext(bean: CommonListBean<MyCouponList>?, code: String, msg: String) {
                // A null or empty list is handled like a failure, so the refresh or load-more
                // spinner still stops.
                if (bean?.list == null || bean.list!!.isEmpty()) {
                    onMyCouponListFail(refreshState)
                    return
                }
                onMyCouponListData(refreshState, bean)
            }

            override fun doOnNoData() {
                onMyCouponListFail(refreshState)
            }

        }
        // The request runs on the io scheduler, while the callbacks run on the main thread because
        // they update views.
        observable.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)

    }

    fun onMyCouponListData(
        refreshState: Int,
        data: CommonListBean<MyCouponList>
    ) {
        if (refreshState == DOWN_REFRESH) {
            refresh.finishRefresh()
            mAdapter.setList(data.list)
        } else {
            refresh.finishLoadMore()
            mAdapter.addData(data.list!!)
        }
        // For example, after page 1 loads mPage becomes 2, so the next load-more sends
        // PageRo(2,10,1).
        mPage++
        ll_hint.isShow(false)
    }

    fun onMyCouponListFail(refreshState: Int) {
        if (refreshState == DOWN_REFRESH) {
            refresh.finishRefresh()
            mAdapter.setList(arrayListOf())
        } else {
            refresh.finishLoadMore()
        }
        // mPage is 1 before any page arrives and right after a refresh starts. An empty refresh
        // therefore shows the hint, while an empty load-more past page 1 does not.
        if (mPage == 1) {
            ll_hint.isShow(true)
        }
    }
}
