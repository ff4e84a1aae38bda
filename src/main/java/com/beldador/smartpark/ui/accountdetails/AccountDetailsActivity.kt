/*
 * Shows the user's payment bills in a pull-to-refresh list, one page at a time. The screen asks
 * the presenter for a page on resume, on pull-down and on pull-up. The reply comes back with the
 * same refresh state, which decides whether the list is replaced or extended. mPage is set to 1
 * before each reload, goes up only when a page arrives, and decides whether the empty hint shows.
 */
package com.beldador.smartpark.ui.accountdetails

import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.beldador.commonlib.extension.isShow
import com.beldador.commonlib.key.DOWN_REFRESH
import com.beldador.commonlib.key.LOAD_REFRESH
import com.beldador.smartpark.R
import com.beldador.smartpark.api.PageRo
import com.beldador.smartpark.api.UserPayBill
import com.beldador.smartpark.basemvp.MVPBaseActivity
import com.beldador.smartpark.modle.CommonListBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.text.DecimalFormat

class AccountDetailsActivity: MVPBaseActivity<AccountDetailsContract.View, AccountDetailsPresenter>(), AccountDetailsContract.View {

    /**
     * Next page number to request; 1 means no page has arrived since the last reset.
     */
    private var mPage = 1

    private val mAdapter by lazy {
        object : BaseQuickAdapter<UserPayBill, BaseViewHolder>(R.layout.account_details_item_layout, arrayListOf()) {
            override fun convert(holder: BaseViewHolder, item: UserPayBill) {
                holder.setText(R.id.tv_order_id, "订单编号:${item.id}")
                // The amount gets a minus sign unless application is "1" and is shown with two
                // decimals, except that zero shows as "0". For example, payMoney 12.5 shows
                // "-¥12.50", and 0 with application "1" shows "+¥0".
                holder.setText(R.id.tv_money, "${if (item.application != "1") "-" else "+"}${'¥'}${run {
                    val df = DecimalFormat("#0.00")
                    if (df.format(item.payMoney.toDouble()) == "0.00") "0" else df.format(item.payMoney.toDouble())
                }}")
                holder.setText(R.id.tv_order_type, "订单类型:${item.applicationName}")
                holder.setText(R.id.tv_pay_type_name, "支付方式:${item.payTypeName}")
                holder.setText(R.id.tv_pay_time, "支付时间:${item.payTime}")
            }

        }
    }

    override fun initData() {

        val refresh: SmartRefreshLayout = findViewById(R.id.refresh)

        // Asks for mPage without resetting it, so after a good first page this requests page 2.
        refresh.setOnLoadMoreListener {
            mPresenter?.selectUserPayBill(LOAD_REFRESH, PageRo(mPage))
        }

        refresh.setOnRefreshListener {
            mPage = 1
            mPresenter?.selectUserPayBill(DOWN_REFRESH, PageRo(mPage))
        }

    }

    /**
     * Reloads from page 1 each time the screen becomes visible, which throws away any pages added
     * by load-more.
     */
    override fun onResume() {
        super.onResume()
        mPage = 1
        mPresenter?.selectUserPayBill(DOWN_REFRESH, PageRo(mPage))
    }

    override fun initView() {
        titleText = "账户明细"

        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)

        findViewById<RecyclerView>(R.id.recyclerview).adapter = mAdapter

    }

    override fun onUserPayBillData(refreshState: Int, data: CommonListBean<UserPayBill>) {

        if (refreshState == DOWN_REFRESH){
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            mAdapter.setList(data.list)
        }else{
            findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            mAdapter.addData(data.list)
        }

        // Goes up only on success, so a failed or empty load-more asks for the same page next
        // time.
        mPage++

        findViewById<LinearLayout>(R.id.ll_hint).isShow(false)

    }

    override fun onUserPayBillFail(refreshState: Int) {
        if (refreshState == DOWN_REFRESH){
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            mAdapter.setList(arrayListOf())
        }else{
            findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
        }

        // Shows the hint only while no page has loaded since the last reset. A failed refresh
        // always ends up here because refresh set mPage to 1 first.
        if (mPage == 1){
            findViewById<LinearLayout>(R.id.ll_hint).isShow(true)
        }
    }

    override fun getLayoutRes(): Int = R.layout.account_details_activity

}
