/*
 * Single-choice list screen. The caller either passes a ready list as "list_data_bean", or a type
 * code that makes initData ask the presenter for cities or a dictionary; those callbacks fill the
 * adapter. A tapped row ends the screen with a new SelDataBean that carries the row's id and name
 * and the screen's own type.
 */
package com.beldador.smartpark.ui.sellist

import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.beldador.smartpark.R
import com.beldador.smartpark.api.DictionaryVo
import com.beldador.smartpark.basemvp.MVPBaseActivity
import com.beldador.smartpark.modle.CommonListBean
import com.beldador.smartpark.modle.SelDataBean

/**
 * 单选列表: type 1 车牌, 2 城市, 3 停车场, 4 投诉类型, 5 故障设备, 6 故障类型.
 * Shows the list it is given, or loads it; the choice goes back as result 1 with "data_bean".
 */
class SelListActivity : MVPBaseActivity<SelListContract.View, SelListPresenter>(), SelListContract.View {

    /**
     * Lazy, so the intent is read on first use, once the activity has its intent. A missing extra
     * gives "" and an empty title.
     */
    private val mType: String by lazy { intent.getStringExtra("type") ?: "" }

    /**
     * Starts empty; setList later replaces the whole data set.
     */
    private val mAdapter = object : BaseQuickAdapter<SelDataBean, BaseViewHolder>(R.layout.sel_list_item_layout, ArrayList()) {
        override fun convert(holder: BaseViewHolder, item: SelDataBean) {
            holder.setText(R.id.tv_name, item.name)
        }
    }

    override fun getLayoutRes(): Int = R.layout.sel_list_activity

    override fun initView() {
        titleText = when (mType) {
            "1" -> "选择车牌"
            "2" -> "选择城市"
            "3" -> "选择停车场"
            "4" -> "投诉类型"
            "5" -> "故障设备"
            "6" -> "故障类型"
            else -> ""
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mAdapter.data[position]
            // The chosen entry goes back with the requested code as its type.
            val bean = SelDataBean()
            bean.id = item.id
            bean.name = item.name
            // The type comes from the screen, not from the row, so the type values in a
            // caller-supplied list are not passed back.
            bean.type = mType
            setResult(1, Intent().putExtra("data_bean", bean))
            finish()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun initData() {
        val list = intent.getSerializableExtra("list_data_bean") as ArrayList<SelDataBean>?
        if (list != null) {
            mAdapter.setList(list)
            // A supplied list wins over the type code, so no request is made.
            return
        }
        // With no supplied list, types 1 and 3, or any other code, leave the list empty.
        when (mType) {
            "2" -> mPresenter?.getChildCity("99999")
            "4" -> mPresenter?.selectDictionaryList("complain_type")
            "5" -> mPresenter?.selectDictionaryList("device_type")
            "6" -> mPresenter?.selectDictionaryList("broken_type")
        }
    }

    override fun onChildCityData(data: CommonListBean<SelDataBean>) {
        mAdapter.setList(data.list)
    }

    override fun onDictionaryListData(data: CommonListBean<DictionaryVo>) {
        mAdapter.setList(data.list.map {
            val bean = SelDataBean()
            bean.id = it.id
            // The dictionary entry's value becomes the shown name.
            bean.name = it.value
            bean.type = mType
            bean
        })
    }
}
