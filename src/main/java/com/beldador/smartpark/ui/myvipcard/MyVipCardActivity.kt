/*
 * Shows the signed-in user's monthly cards in a list with pull-to-refresh, and starts a renewal
 * from a tapped card. The list is requested through the presenter on every resume and on every
 * pull. The presenter answers with onSuccessData or onFailData, and both stop the refresh spinner.
 * A tap saves that card's plate, city, parking name and park id in mDataBean, then asks for the
 * park's card models. onVipCardListData reads mDataBean back, so the tap must come before that
 * answer arrives.
 */
package com.beldador.smartpark.ui.myvipcard

import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.beldador.commonlib.extension.isShow
import com.beldador.commonlib.utils.ToastMgr
import com.beldador.smartpark.R
import com.beldador.smartpark.api.ParkVipModelListVo
import com.beldador.smartpark.api.ParkingIdRo
import com.beldador.smartpark.api.UserVipCard
import com.beldador.smartpark.basemvp.MVPBaseActivity
import com.beldador.smartpark.modle.CommonListBean
import com.beldador.smartpark.modle.SelBean
import com.beldador.smartpark.ui.vipcard.VipCardActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class MyVipCardActivity : MVPBaseActivity<MyVipCardContract.View, MyVipCardPresenter>()
    ,MyVipCardContract.View{

    /**
     * Starts with an empty list. onSuccessData replaces the rows, and the click listener reads
     * them back by position.
     */
    private var mAdapter = MyVipCardAdapter(R.layout.my_vip_carditem_view, ArrayList())

    override fun getLayoutRes(): Int {
        return R.layout.my_vip_card_activity
    }

    override fun initView() {
        titleText = "我的月卡"
        val recyclerview: RecyclerView = findViewById(R.id.recyclerview)
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = mAdapter
        val refresh : SmartRefreshLayout = findViewById(R.id.refresh)
        // Only pull-down refresh is offered; each pull reloads the whole list through
        // selectUserVipCard.
        refresh.setEnableLoadMore(false)
    }

    override fun initData() {
        // 数据刷新相关
        val refresh : SmartRefreshLayout = findViewById(R.id.refresh)

        // The spinner started here stops only when the presenter calls onSuccessData or
        // onFailData.
        refresh.setOnRefreshListener { mPresenter?.selectUserVipCard() }

        mAdapter.setOnItemClickListener(object: OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // These values are kept until the park's card models come back. A second tap
                // before that answer overwrites them, so the launch then carries the newer card.
                mDataBean.carnum = mAdapter.data[position].plate
                mDataBean.cityName = mAdapter.data[position].city
                mDataBean.parkingName = mAdapter.data[position].parkingName
                mDataBean.parkingId = mAdapter.data[position].parkId
                mPresenter?.selectVipCardList(ParkingIdRo(mAdapter.data[position].parkId))
            }
        })

    }

    override fun onResume() {
        super.onResume()
        // Runs on the first show and again on each return, for example back from VipCardActivity.
        mPresenter?.selectUserVipCard()
    }

    /**
     * Stays a default SelBean until the first row is tapped.
     */
    var mDataBean: SelBean = SelBean()

    override fun onSuccessData(data: CommonListBean<UserVipCard>) {
        val refresh : SmartRefreshLayout = findViewById(R.id.refresh)
        refresh.finishRefresh()
        val llHint : LinearLayout = findViewById(R.id.ll_hint)
        // A null or empty list shows the hint and any cards hide it; setList still runs, so
        // earlier rows are replaced.
        llHint.isShow(data.list.isNullOrEmpty())
        mAdapter.setList(data.list)
    }

    override fun onVipCardListData(data: CommonListBean<ParkVipModelListVo>) {
        // A park with no card models gets only a toast and no navigation.
        if (data.list.isNullOrEmpty()){
            ToastMgr.show("该停车不支持续费")
        } else {
            val intent = Intent(this, VipCardActivity::class.java)
            // The cast selects the Serializable overload of putExtra and holds only if the list
            // object is an ArrayList at runtime.
            intent.putExtra("list_data_bean", data.list as ArrayList<ParkVipModelListVo>)
            intent.putExtra("data_bean", mDataBean)
            // Launches from this screen always pass true here.
            intent.putExtra("is_renew", true)
            startActivity(intent)

        }
    }

    /**
     * Existing rows and the hint are left as they were; only the spinner stops.
     */
    override fun onFailData() {
        val refresh : SmartRefreshLayout = findViewById(R.id.refresh)
        refresh.finishRefresh()
    }

}
