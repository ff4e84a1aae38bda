/*
 * Shows appointment records filtered by the type argument as a paged list with pull-to-refresh and
 * load-more. Each request pairs that type with mPage and goes to the presenter, which answers
 * through onAppointmentListData or onAppointmentListFail. Pull-down refresh and bus events reset
 * mPage to 1 and replace the list, load-more appends, and mPage advances only on success. The bus
 * subscription opened in initView is disposed in onDestroyView.
 */
package com.beldador.smartpark.ui.subscriberecord

import android.os.Bundle
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.beldador.commonlib.bean.RxSubinfo
import com.beldador.commonlib.extension.isShow
import com.beldador.commonlib.key.DOWN_REFRESH
import com.beldador.commonlib.key.LOAD_REFRESH
import com.beldador.commonlib.key.REFRESH_SUBSCRIBE_LIST
import com.beldador.commonlib.utils.RxBus
import com.beldador.smartpark.R
import com.beldador.smartpark.api.AppointmentListVO
import com.beldador.smartpark.api.StatusPageRO
import com.beldador.smartpark.basemvp.MVPBaseFragment
import com.beldador.smartpark.modle.CommonListBean
import com.beldador.smartpark.ui.activity.SubscribeRecordDetailsActivity

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.subscribe_record_fragment.*

/**
 * @Title: 预约记录
 */
class SubscribeRecordFragment : MVPBaseFragment<SubscribeRecordContract.View, SubscribeRecordPresenter>(),
    SubscribeRecordContract.View {
    // Read once on first access; with no arguments or no type key, toString on null gives the
    // string "null", which is then sent as the type.
    private val mType: String by lazy {
        arguments?.getString("type").toString()
    }
    // Next page to request: it starts at 1 and becomes 2 after the first successful load, so a
    // load-more then asks for page 2 and moves it to 3 on success.
    private var mPage = 1

    private var mBusDisposable: Disposable? = null

    companion object {
        fun newInstance(type: String): SubscribeRecordFragment {
            val fragment = SubscribeRecordFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    // DOWN_REFRESH replaces the adapter contents and ends the refresh animation; any other state
    // appends and ends load-more.
    override fun onAppointmentListData(refreshState: Int, data: CommonListBean<AppointmentListVO>) {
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

    // Also reached when the presenter gets an empty list; a failed pull-down refresh clears the
    // list, while a failed load-more keeps what is shown.
    override fun onAppointmentListFail(refreshState: Int) {
        if (refreshState == DOWN_REFRESH) {
            refresh.finishRefresh()
            mAdapter.setList(ArrayList())
        } else {
            refresh.finishLoadMore()
        }
        // The empty hint appears only while no page has loaded since the last reset to 1.
        if (mPage == 1) {
            ll_hint.isShow(true)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        recyclerview.layoutManager = LinearLayoutManager(activity)
        recyclerview.adapter = mAdapter
        mPresenter?.selectMyAppointment(DOWN_REFRESH, StatusPageRO(mType, mPage))
        mAdapter.setOnItemClickListener { _, _, position ->
            activity?.let { act ->
                val intent = Intent(act, SubscribeRecordDetailsActivity::class.java)
                // Passes the tapped row's item to the details screen under the key data_bean.
                intent.putExtra("data_bean", mAdapter.data[position])
                act.startActivity(intent)
            }

        }
        // Kept so onDestroyView can dispose it; otherwise the bus would keep calling into this
        // fragment after its view is gone.
        mBusDisposable = RxBus.get().subscribe(RxSubinfo::class.java, Consumer {
            // Event type 17 restarts from page 1 and replaces the whole list, while the view lives.
            if (it.type == REFRESH_SUBSCRIBE_LIST) {//刷新预约列表
                mPage = 1
                mPresenter?.selectMyAppointment(DOWN_REFRESH, StatusPageRO(mType, mPage))
            }
        })
    }

    override fun initData() {
        // Load-more sends the current mPage, which already points past the last loaded page.
        refresh.setOnLoadMoreListener {
            mPresenter?.selectMyAppointment(LOAD_REFRESH, StatusPageRO(mType, mPage))
        }
        refresh.setOnRefreshListener {
            mPage = 1
            mPresenter?.selectMyAppointment(DOWN_REFRESH, StatusPageRO(mType, mPage))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mBusDisposable?.dispose()
    }

    override fun getLayoutRes(): Int {
        return R.layout.subscribe_record_fragment
    }

    private val mAdapter = object : BaseQuickAdapter<AppointmentListVO, BaseViewHolder>(R.layout.subscribe_record_item_layout) {
        override fun convert(holder: BaseViewHolder, item: AppointmentListVO) {
            holder.setText(R.id.tv_park_name, item.parkName)
            holder.setText(R.id.tv_car_id, "预约车牌:${item.plate}")
            holder.setText(R.id.tv_pay_money, "¥ ${item.payMoney}")
            holder.setText(R.id.tv_time, "预约时间:${item.appointmentTime}")
            // Status "1" shows the red dot and the primary colour; every other status uses the
            // dark colour with no dot.
            holder.getView<View>(R.id.tv_red_dot).isShow(item.status == "1")
            val tvPayType = holder.getView<TextView>(R.id.tv_pay_type_name)
            tvPayType.setTextColor(
                resources.getColor(
                    if (item.status == "1") R.color.colorPrimary else R.color.color_FF1F2020
                )
            )
            // Maps status codes to labels; an unknown status shows an empty label.
            tvPayType.setText(
                when (item.status) {
                    "1" -> {//待支付
                        "待支付"
                    }
                    "2" -> {//已取消
                        "已取消"
                    }
                    "3" -> {//已完成
                        "已完成"
                    }
                    "4" -> {//预约生效
                        "已生效"
                    }
                    else -> ""
                }
            )

        }

    }
}
