/*
 * Shows the user's invoice records in a paged RecyclerView under a SmartRefreshLayout, backed by
 * InvoiceRecordPresenter. Pull-to-refresh resets mPage to 1 and replaces the list; load-more
 * requests the current mPage and appends. Each successful page advances mPage, while failures
 * leave it unchanged.
 */
package com.beldador.smartpark.ui.invoicerecord

import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.beldador.commonlib.extension.isShow
import com.beldador.commonlib.key.DOWN_REFRESH
import com.beldador.commonlib.key.LOAD_REFRESH
import com.beldador.smartpark.R
import com.beldador.smartpark.api.InvoiceRecordVO
import com.beldador.smartpark.api.PageRo
import com.beldador.smartpark.basemvp.MVPBaseActivity
import com.beldador.smartpark.modle.CommonListBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class InvoiceRecordActivity : MVPBaseActivity<InvoiceRecordContract.View, InvoiceRecordPresenter>(),InvoiceRecordContract.View {


    /**
     * Next page number to request; starts at 1 and is only advanced after a page with items
     * arrives.
     */
    private var mPage: Int = 1
    private val mAdapter = object : BaseQuickAdapter<InvoiceRecordVO, BaseViewHolder>(R.layout.invoice_record_item_view_layout, ArrayList()) {
        override fun convert(holder: BaseViewHolder, item: InvoiceRecordVO) {
            holder.setText(R.id.tv_time, item.createTime)
            holder.setText(R.id.tv_rise, "发票抬头:${item.head}")
            holder.setText(R.id.tv_sum, "发票金额:${item.amount}元")
            holder.setText(R.id.tv_mailbox, "接收邮箱:${item.email}")
        }

    }

    override fun getLayoutRes(): Int = R.layout.invoice_record_activity

    /**
     * The first load uses DOWN_REFRESH so its result replaces the adapter contents and finishes
     * the refresh header.
     */
    override fun initData() {
        mPresenter?.selectMyInvoiceRecord(DOWN_REFRESH,PageRo(mPage))
    }

    override fun initView() {
        titleText = "开票记录"
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = mAdapter

        findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener {
            mPresenter?.selectMyInvoiceRecord(LOAD_REFRESH,PageRo(mPage))
        }
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
            mPage=1
            mPresenter?.selectMyInvoiceRecord(DOWN_REFRESH,PageRo(mPage))
        }
    }


    override fun onMyInvoiceRecordData(refreshState: Int, data: CommonListBean<InvoiceRecordVO>) {
        if (refreshState == DOWN_REFRESH) {
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            mAdapter.setList(data.list)
        } else {
            findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            mAdapter.addData(data.list)
        }
        // Example: refresh sets mPage to 1 and requests page 1; on success it becomes 2, so the
        // next load-more asks for page 2 and then moves it to 3.
        mPage++

        findViewById<LinearLayout>(R.id.ll_hint).isShow(false)
    }

    override fun onMyInvoiceRecordFail(refreshState: Int) {
        if (refreshState == DOWN_REFRESH) {
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            mAdapter.setList(ArrayList())
        } else {
            findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
        }

        // mPage is still 1 only when no page has succeeded since the last refresh, so the ll_hint
        // layout is shown for an empty first page but not when a later load-more finds nothing.
        if (mPage == 1) {
            findViewById<LinearLayout>(R.id.ll_hint).isShow(true)
        }
    }

}
