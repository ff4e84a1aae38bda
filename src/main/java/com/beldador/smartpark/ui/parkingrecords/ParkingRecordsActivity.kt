/*
 * Shows the user's parking records as a paged list with pull-to-refresh and load-more. initData
 * asks the presenter for page 1. After that, a refresh resets mPage to 1, while load-more asks for
 * the current mPage. The view callbacks replace the adapter list on DOWN_REFRESH or append to it
 * on LOAD_REFRESH, and mPage grows after each page that arrives with data. Tapping a row opens the
 * details screen with that record as a Serializable extra.
 */
package com.beldador.smartpark.ui.parkingrecords

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.beldador.commonlib.extension.isShow
import com.beldador.commonlib.key.DOWN_REFRESH
import com.beldador.commonlib.key.LOAD_REFRESH
import com.beldador.smartpark.R
import com.beldador.smartpark.api.PageRo
import com.beldador.smartpark.api.ParkingRecord
import com.beldador.smartpark.basemvp.MVPBaseActivity
import com.beldador.smartpark.modle.CommonListBean
import com.beldador.smartpark.ui.activity.ParkingRecordsDetailsActivity
import kotlinx.android.synthetic.main.parking_records_activity.*
import java.io.Serializable
import java.text.DecimalFormat

/**
 * @Description  停车记录列表
 */
class ParkingRecordsActivity : MVPBaseActivity<ParkingRecordsContract.View, ParkingRecordsPresenter>(),
    ParkingRecordsContract.View {

    override fun getLayoutRes() = R.layout.parking_records_activity

    /** 当前页面 */
    private var mPage = 1

    /** 适配器 */
    private var mAdapter = object : BaseQuickAdapter<ParkingRecord, BaseViewHolder>(R.layout.parking_records_item_layout, ArrayList<ParkingRecord>()){
        override fun convert(holder: BaseViewHolder, item: ParkingRecord) {
            holder.setText(R.id.tv_licen,item.plate)
            holder.setText(R.id.tv_park_name,item.parkName)
            // The pay amount has two decimals after a minus sign, so 12.5 shows as -¥12.50, while
            // an amount that formats to 0.00 shows as -¥0 instead.
            holder.setText(R.id.tv_amout,"-" + "¥" + if (DecimalFormat("#0.00").format(item.payAmount.toDouble()) == "0.00") "0" else DecimalFormat("#0.00").format(item.payAmount.toDouble()))
            // Length of stay from entry time to exit time, split into at most four units by the
            // precision argument of TimeUtils.
            holder.setText(R.id.tv_day,TimeUtils.getFitTimeSpan(item.leaveTime,item.enterTime,4))
            holder.setText(R.id.tv_entry_time,"进场时间:" + item.enterTime)
            holder.setText(R.id.tv_exit_time,"离场时间:" + item.leaveTime)
        }
    }

    override fun initView() {

        titleText = "停车记录"
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = mAdapter

        mAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(Intent(this, ParkingRecordsDetailsActivity::class.java ).apply {
                putExtra("data_bean" , mAdapter.data[position] as Serializable)
            })
        }

    }

    override fun initData() {
        mPage = 1
        mPresenter?.selectParkingRecord(DOWN_REFRESH,PageRo(mPage))

        refresh.setOnLoadMoreListener {
            mPresenter?.selectParkingRecord(LOAD_REFRESH,PageRo(mPage))
        }

        refresh.setOnRefreshListener {
            mPage = 1
            mPresenter?.selectParkingRecord(DOWN_REFRESH,PageRo(mPage))
        }
    }
    override fun onParkingRecordData(refreshState: Int, data: CommonListBean<ParkingRecord>) {
        if (refreshState == DOWN_REFRESH){
            refresh.finishRefresh()
            mAdapter.setList(data.list)
        }else{
            refresh.finishLoadMore()
            mAdapter.addData(data.list)
        }
        // Only successful pages advance the counter, so once page 1 has loaded, the next load-more
        // requests page 2.
        mPage ++
        ll_hint.isShow(false)
    }

    override fun onParkingRecordFail(refreshState: Int) {
        if (refreshState == DOWN_REFRESH){
            refresh.finishRefresh()
            mAdapter.setList(ArrayList<ParkingRecord>())
        }else{
            refresh.finishLoadMore()
        }
        // mPage is still 1 only when nothing has loaded since the last refresh, so that is when
        // the empty hint appears. A failed load-more after earlier pages leaves the list as it is.
        if (mPage == 1){
            ll_hint.isShow(true)
        }
    }
}
