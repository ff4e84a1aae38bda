/*
 * Shows unpaid parking orders and pays all of them in one payment. With the arrears flag set, it
 * shows the records passed in the intent. Otherwise it asks the presenter for pages, and the
 * presenter answers through onParkingRecordData or onParkingRecordFail, with mPage holding the
 * next page to request. After each list change, getMoney rebuilds the id list and the total from
 * the adapter's data, and the pay button sends that id list to the pay dialog. The page closes
 * after a successful payment, or when an RxBus finish event carrying 2 arrives.
 */
package com.beldador.smartpark.ui.notpayorder

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.beldador.commonlib.bean.RxSubinfo
import com.beldador.commonlib.extension.isShow
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.key.DOWN_REFRESH
import com.beldador.commonlib.key.FINISH_PAY_PAGE_TYPE
import com.beldador.commonlib.key.LOAD_REFRESH
import com.beldador.commonlib.key.REFRESH_HOME_CAR_INFO
import com.beldador.commonlib.key.REFRESH_ME_BALANCE
import com.beldador.commonlib.utils.RxBus
import com.beldador.commonlib.utils.ToastMgr
import com.beldador.smartpark.R
import com.beldador.smartpark.api.PageRo
import com.beldador.smartpark.api.ParkingRecord
import com.beldador.smartpark.api.PayRO
import com.beldador.smartpark.basemvp.MVPBaseActivity
import com.beldador.smartpark.extension.OnPayListener
import com.beldador.smartpark.extension.showPayDialog
import com.beldador.smartpark.modle.CommonListBean
import com.beldador.smartpark.ui.activity.ParkingRecordsDetailsActivity
import com.beldador.smartpark.ui.activity.PayCompleteActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.text.DecimalFormat

/**
 * Acts as the contract's View, so the presenter pushes paging results back through the two
 * onParkingRecord callbacks below.
 */
class NotPayOrderActivity : MVPBaseActivity<NotPayOrderContract.View,
        NotPayOrderPresenter>(), NotPayOrderContract.View {

    //总钱数
    private var mMoney = 0.0

    //是否是欠费的  默认false
    private val mIsArrears: Boolean by lazy {
        // Picks the mode in initData: true means the list comes from the intent, and no paging or
        // refresh listeners are set up.
        intent.getBooleanExtra("is_arrears", false)
    }

    //欠费的数据bean
    private val mBeanData: List<ParkingRecord> by lazy {
        // Lazy, so the extra is read on first access; opened without the list (from Me or the home
        // card) it is empty.
        intent.getSerializableExtra("list_data_bean") as? List<ParkingRecord> ?: emptyList()
    }

    //当前页  刷新状态下始终是1
    private var mPage = 1

    //总id集合
    private val mIdList = arrayListOf<String>()

    /**
     * Kept so that onDestroy can end the RxBus subscription made in initData.
     */
    private var mBusDisposable: Disposable? = null

    private val mAdapter = object : BaseQuickAdapter<ParkingRecord, BaseViewHolder>(R.layout.not_pay_order_item_layout, ArrayList()) {
        // Amounts are shown with two decimals, so 8.5 becomes ¥8.50, but a zero amount shows as
        // ¥0. A missing enter or leave time becomes "0" for the duration and empty text in the
        // time labels.
        override fun convert(holder: BaseViewHolder, item: ParkingRecord) {

            // Rows cannot be tapped to select them, because every loaded order is paid together,
            // so this icon stays hidden even though its image is still chosen from isCheck below.
            holder.getView<View>(R.id.iv_sel_icon).isShow(false)

            //车牌
            holder.setText(R.id.tv_plate_tag, item.plate)
            //停车场名称
            holder.setText(R.id.tv_park_name, item.parkName)
            //欠费金额
            holder.setText(R.id.tv_price, "\u00A5${DecimalFormat("#0.00").run {
                if (format(item.arrearsAmount.toDouble()) == "0.00") "0"
                else format(item.arrearsAmount.toDouble())
            }}")
            //停车时长
            holder.setText(R.id.tv_time, TimeUtils.getFitTimeSpan(item.leaveTime
                    ?: "0", item.enterTime ?: "0", 3))
            //入场时间
            holder.setText(R.id.tv_park_time, "进场时间:${item.enterTime ?: ""}")
            //出场时间
            holder.setText(R.id.tv_leave_time, "离场时间:${item.leaveTime ?: ""}")
            //是否选中
            if (item.isCheck) holder.getView<ImageView>(R.id.iv_sel_icon).setImageResource(R.drawable.pay_on)
            else holder.getView<ImageView>(R.id.iv_sel_icon).setImageResource(R.drawable.pay_off)

            //当前订单或历史订单
            if (item.isCurrent) {
                // Each branch sets both the background and the text, so a recycled row never keeps
                // the other state's label.
                holder.getView<TextView>(R.id.tv_all_pay_label).setBackgroundResource(R.drawable.tv_all_pay_bg_cheng)
                holder.getView<TextView>(R.id.tv_all_pay_label).text = "当前订单"
            } else {
                holder.getView<TextView>(R.id.tv_all_pay_label).setBackgroundResource(R.drawable.tv_all_pay_bg_hui)
                holder.getView<TextView>(R.id.tv_all_pay_label).text = "历史订单"
            }
        }
    }

    override fun initData() {
        //是否是欠费的数据
        if (mIsArrears) {
            //赋值全部数据
            mAdapter.setList(mBeanData)
            //计算总数据的金额。
            getMoney()
        } else {
            // The first request asks for page 1 with DOWN_REFRESH. For example, it leaves mPage at
            // 2 after success, a load-more then asks for page 2 and leaves 3, and a pull-down
            // resets it to 1.
            mPage = 1
            mPresenter?.selectParkingRecord(DOWN_REFRESH, PageRo(mPage))


            val refresh = findViewById<SmartRefreshLayout>(R.id.refresh)
            //上啦加载
            refresh.setOnLoadMoreListener {
                // Uses mPage as it stands, because onParkingRecordData already advanced it after
                // the last success.
                mPresenter?.selectParkingRecord(LOAD_REFRESH, PageRo(mPage))
            }

            //下拉刷新
            refresh.setOnRefreshListener {
                mPage = 1
                mPresenter?.selectParkingRecord(DOWN_REFRESH, PageRo(mPage))
            }
        }
        //接收Rxbus 事件
        mBusDisposable = RxBus.get().run {
            // Subscribed in both modes. Only a FINISH_PAY_PAGE_TYPE event whose obj is 2 closes
            // this page, while this page itself posts 1 after paying.
            subscribe(RxSubinfo::class.java, Consumer {
                if (it.type == FINISH_PAY_PAGE_TYPE) {
                    when (it.obj) {
                        2 -> finish()
                    }
                }
            })
        }
    }

    override fun initView() {
        titleText = "待缴订单"
        val recyclerview = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = mAdapter

        // Opens the details page for the tapped record and marks it as not paid.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(this, ParkingRecordsDetailsActivity::class.java)
            intent.putExtra("data_bean", mAdapter.data[position])
            intent.putExtra("is_not_pay", true)
            startActivity(intent)
        }

        val tvPayBtn = findViewById<TextView>(R.id.tv_pay_btn)
        tvPayBtn.onMClick {
            // mIdList is filled only by getMoney, so it is empty until records have loaded, or
            // when no records are listed.
            if (mIdList.isEmpty()) {
                ToastMgr.show("请选择订单")
                return@onMClick
            }
            // The whole id list goes out in one request, with the coupon field fixed to "0".
            showPayDialog(PayRO(mIdList, couponUuid = "0"), 2, this@NotPayOrderActivity, object : OnPayListener {
                override fun onPaySuccess() {
                    ToastMgr.show("支付成功")

                    //刷新我的余额
                    RxBus.get().post(RxSubinfo(REFRESH_ME_BALANCE, "刷新我的余额", "支付完成之后刷新我的界面的余额"))
                    //刷新首页车辆订单
                    RxBus.get().post(RxSubinfo(REFRESH_HOME_CAR_INFO, "刷新首页车辆订单", "支付完成之后刷新首页车辆订单"))
                    //关闭支付界面
                    RxBus.get().post(RxSubinfo(FINISH_PAY_PAGE_TYPE, "关闭支付界面", 1))

                    //过滤的当前的数据
                    mBeanData.filter {
                        // mBeanData is filled only in arrears mode, so a completion page opens
                        // once for each current order there, and never when the list came from
                        // paging.
                        it.isCurrent
                    }.forEach {
                        val intent = Intent(this@NotPayOrderActivity, PayCompleteActivity::class.java)
                        intent.putExtra("order_id", it.id)
                        this@NotPayOrderActivity.startActivity(intent)
                    }
                    finish()
                }
            })
        }
    }

    /**
     * 计算总钱数
     */
    private fun getMoney() {
        // Rebuilt from the adapter's full data rather than updated step by step, so after a
        // load-more the count and the total cover every page shown.
        mIdList.clear()
        mMoney = 0.0
        mAdapter.data.forEach {
            mIdList.add(it.id)
            mMoney += it.arrearsAmount.toDouble()
        }

        findViewById<TextView>(R.id.tv_hint).text = "共${mIdList.size}单，支付"
        // For example, orders of 3 and 4.5 give "7.50", and a zero total shows "0".
        findViewById<TextView>(R.id.tv_pay_money).text = DecimalFormat("#0.00").run {
            if (format("$mMoney".toDouble()) == "0.00") "0"
            else format("$mMoney".toDouble())
        }
    }

    /**
     * refreshState decides whether the new page replaces the list or is appended to it.
     */
    override fun onParkingRecordData(refreshState: Int, data: CommonListBean<ParkingRecord>) {
        //刷新数据
        if (refreshState == DOWN_REFRESH) {
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            mAdapter.setList(data.list)
        } else {
            findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            mAdapter.addData(data.list)
        }
        // Advanced after both refresh and load-more, so mPage always names the next page to fetch.
        mPage++

        findViewById<LinearLayout>(R.id.ll_hint).isShow(false)
        findViewById<RelativeLayout>(R.id.rl_bottom_view).isShow(true)

        // Recomputes the ids and the total so that the pay button covers the records just shown.
        getMoney()
    }

    /**
     * A failed request leaves mPage unchanged, and a failed refresh also empties the list.
     */
    override fun onParkingRecordFail(refreshState: Int) {
        //刷新状态
        if (refreshState == DOWN_REFRESH) {
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            mAdapter.setList(ArrayList())
        } else {
            findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
        }

        // mPage is 1 only before any page has loaded or right after a pull-down reset. Only then
        // does the empty hint replace the bottom bar; a failed load-more leaves both as they are.
        if(mPage == 1){
            findViewById<LinearLayout>(R.id.ll_hint).isShow(true)
            findViewById<RelativeLayout>(R.id.rl_bottom_view).isShow(false)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.not_pay_order_activity
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the subscription from initData, so the closed activity no longer receives finish
        // events.
        mBusDisposable?.dispose()
    }
}
