/*
 * Fetches a parking lot's charge rules and shows each rule as a titled card of HTML-coloured text
 * lines. initView sets up the RecyclerView with its adapter and then calls initData, which
 * requests the rules for the park ID taken from the launching Intent on an IO thread and delivers
 * the reply on the main thread. setChargeRulesData turns every ChargeRulesVo into a
 * ChargeRulesBean and replaces the adapter's list with the result.
 */
package com.beldador.smartpark.ui.activity

import android.annotation.SuppressLint
import androidx.recyclerview.widget.LinearLayoutManager
import com.beldador.commonlib.base.BaseActivity
import com.beldador.commonlib.module.base.BaseObserver
import com.beldador.commonlib.module.http.NetWorkFactory
import com.beldador.smartpark.R
import com.beldador.smartpark.api.AppServerApi
import com.beldador.smartpark.api.ChargeRulesVo
import com.beldador.smartpark.modle.CommonListBean
import com.beldador.smartpark.widget.ChargeTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.charge_rules_activity.*

class ChargeRulesActivity : BaseActivity() {

    override fun getLayoutRes(): Int {
        return R.layout.charge_rules_activity
    }

    // Read from the Intent on first use, which is the request in initData; getStringExtra yields
    // null when the "parkId" extra was not supplied.
    private val mParkId by lazy { intent.getStringExtra("parkId") }

    // Binds each rule's title to tv_title and passes its prebuilt lines to ChargeTextView, which
    // does its own rendering.
    private val mAdapter = object : BaseQuickAdapter<ChargeRulesBean, BaseViewHolder>(R.layout.car_details_time_item_layout, arrayListOf()) {
        override fun convert(holder: BaseViewHolder, item: ChargeRulesBean) {
            holder.setText(R.id.tv_title, item.title)
            val textView: ChargeTextView = holder.getView(R.id.charge_text_view)
            textView.setTextView(item.list)
        }
    }

    override fun initData() {
        NetWorkFactory.get().create(AppServerApi::class.java).selectParkChargeRule(mParkId)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CommonListBean<ChargeRulesVo>>() {
                // Only a non-null body reaches setChargeRulesData, so a null body leaves the list
                // as it was.
                override fun doOnNext(data: CommonListBean<ChargeRulesVo>?, code: String, msg: String) {
                    data?.let {
                        setChargeRulesData(it)
                    }
                }

                // An empty reply is ignored and the list stays as it was.
                override fun doOnNoData() {}

            })
    }


    @SuppressLint("ResourceAsColor")
    override fun initView() {
        titleText = "收费规则"
        recyclerview.layoutManager = LinearLayoutManager(this);
        recyclerview.adapter = mAdapter
        // Called after the adapter is attached so that the reply, which arrives on the main
        // thread, has a list to fill.
        initData()
    }

    /**
     * Builds the HTML-formatted display lines of every charge rule and shows them in the list.
     */
    fun setChargeRulesData(data: CommonListBean<ChargeRulesVo>) {
        // Each rule yields three fixed lines, then one line per time slot plus one per nested
        // entry; a rule with two slots holding one nested entry each gives 3 + 2 + 2 = 7 lines.
        val list: MutableList<ChargeRulesBean> = mutableListOf()
        // A null rule list leaves this empty, so setList clears the screen.
        data.list?.let {
            it.forEach { chargeRule ->
                val mutabteList = mutableListOf<String>()
                mutabteList.add("前<font color=#1CA6FF>${chargeRule.freeTime}</font>分钟免费")
                mutabteList.add("离场免费时间<font color=#1CA6FF>${chargeRule.outFreeTime}</font>分钟")
                mutabteList.add("封顶金额<font color=#1CA6FF>${chargeRule.topMoney}</font>元")
                chargeRule.timeMessage?.forEach { timeMessageVo ->
                    mutabteList.add("${timeMessageVo.startTime}  到  ${timeMessageVo.endTime} <font color=#1CA6FF>${timeMessageVo.unitMoney}</font>元/ <font color=#1CA6FF>${timeMessageVo.unitTime}</font>小时")
                    timeMessageVo.list?.let {
                        // An empty nested list adds no lines.
                        if (it.isNullOrEmpty()) {
                        } else {
                            // The cap suffix is appended only when limitMoney is neither null nor
                            // empty.
                            it.forEach { messageVO ->
                                mutabteList.add("${messageVO.startTime} 到 ${messageVO.endTime} <font color=#1CA6FF>${messageVO.unitMoney}</font>元/ <font color=#1CA6FF>${messageVO.unitTime}</font>小时${if (messageVO.limitMoney.isNullOrEmpty()) "" else ",封顶<font color=#1CA6FF>${messageVO.limitMoney}</font>元"}")

                            }
                        }
                    }
                }
                list.add(ChargeRulesBean(chargeRule.chargeName, mutabteList))
            }
        }
        // Replaces the whole adapter list rather than appending.
        mAdapter.setList(list)
    }

    // One card: the rule's chargeName and its formatted HTML lines.
    data class ChargeRulesBean(val title: String, val list: List<String>)
}
