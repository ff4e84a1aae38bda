/*
 * Lists paid parking records a page at a time through the presenter, lets the user tick records
 * one by one or all at once, and passes the ticked ids and their total to OpenInvoiceActivity.
 * Every change to the selection rebuilds mIdList and mMoney from the adapter rows' isCheck flags,
 * so the count and total follow the flags shown. reloadUnselected runs on resume and on
 * pull-to-refresh: it clears the selection and asks for page 1 again. Load-more asks for mPage,
 * and onPayRecordData moves mPage on after each page it receives.
 */
package com.beldador.smartpark.ui.invoice

import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.beldador.commonlib.extension.isShow
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.key.DOWN_REFRESH
import com.beldador.commonlib.key.LOAD_REFRESH
import com.beldador.smartpark.R
import com.beldador.smartpark.api.PageRo
import com.beldador.smartpark.api.PayRecord
import com.beldador.smartpark.basemvp.MVPBaseActivity
import com.beldador.smartpark.extension.TextViewDrawable
import com.beldador.smartpark.extension.setDrawableIcon
import com.beldador.smartpark.extension.toSpendString
import com.beldador.smartpark.modle.CommonListBean
import com.beldador.smartpark.ui.invoicerecord.InvoiceRecordActivity
import com.beldador.smartpark.ui.openinvoice.OpenInvoiceActivity

import kotlinx.android.synthetic.main.invoice_activity.*

/*开具发票*/
class InvoiceActivity : MVPBaseActivity<InvoiceContract.View, InvoicePresenter>(),
    InvoiceContract.View {

    // Total of payAmount over the ticked rows. It is summed through BigDecimal, so 0.1 + 0.2 gives
    // 0.3 and not 0.30000000000000004.
    var mMoney = 0.00

    // Ids of the ticked rows, in adapter order. toSpendString joins them into one extra for the
    // next screen.
    var mIdList = arrayListOf<String>()

    private var mAdapter = InvoiceAdapter(R.layout.invoice_item_view_layout, arrayListOf())

    // Number of the next page to request. After a reset it is 1, meaning no page has loaded yet.
    private var mPage = 1


    override fun initData() {

        refresh.setOnLoadMoreListener {
            // Requests page mPage. onPayRecordData appends the result.
            mPresenter?.selectPayRecord(LOAD_REFRESH, PageRo(mPage))
        }
        // Like onResume, a refresh drops the selection, since the reloaded rows come unchecked.
        refresh.setOnRefreshListener {
            reloadUnselected()
        }

        tv_sle_btn.onMClick {

            // The label also holds the button's state. "全选" means the next tap ticks every row,
            // and any other label means it unticks them.
            if (tv_sle_btn.text == "全选") {
                tv_sle_btn.text = "反选"
                tv_sle_btn.setDrawableIcon(TextViewDrawable.LEFT, R.drawable.pay_on)
                mAdapter.data.forEach {
                    it.isCheck = true
                }

            } else {
                tv_sle_btn.text = "全选"
                mAdapter.data.forEach {
                    it.isCheck = false
                }
                tv_sle_btn.setDrawableIcon(TextViewDrawable.LEFT, R.drawable.pay_off)
            }
            mAdapter.notifyDataSetChanged()
            // The totals are rebuilt from scratch over the checked rows, so they match the flags
            // that notifyDataSetChanged has just redrawn.
            mIdList.clear()
            mMoney = 0.00
            mAdapter.data.filter { it.isCheck }.forEach {
                mIdList.add(it.id)
                mMoney = (mMoney.toBigDecimal() + it.payAmount.toBigDecimal()).toDouble()
            }
            tv_hint_text.text = "已选择${mIdList.size}单"
            tv_hint_text_1.text = mMoney.toString()
        }


        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.data[position].isCheck = !mAdapter.data[position].isCheck
            mAdapter.notifyDataSetChanged()
            mIdList.clear()
            mMoney = 0.00
            mAdapter.data.filter { it.isCheck }.forEach {
                mIdList.add(it.id)
                mMoney = (mMoney.toBigDecimal() + it.payAmount.toBigDecimal()).toDouble()
            }
            // Only a total of zero resets the button to "全选". Ticking every row by hand does not
            // change the label here.
            if (mMoney == 0.00) {
                tv_sle_btn.text = "全选"
                tv_sle_btn.setDrawableIcon(TextViewDrawable.LEFT, R.drawable.pay_off)
            }
            tv_hint_text.text = "已选择${mIdList.size}单"
            tv_hint_text_1.text = mMoney.toString()
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads and drops any selection. This includes returning from
        // OpenInvoiceActivity.
        reloadUnselected()
    }

    private fun reloadUnselected() {
        mIdList.clear()
        mMoney = 0.00
        tv_hint_text.text = "已选择0单"
        tv_hint_text_1.text = mMoney.toString()
        tv_sle_btn.text = "全选"
        tv_sle_btn.setDrawableIcon(TextViewDrawable.LEFT, R.drawable.pay_off)
        // mPage is reset before the request. The increment in onPayRecordData then leaves it at 2
        // after the first page arrives.
        mPage = 1
        mPresenter?.selectPayRecord(DOWN_REFRESH, PageRo(mPage))
    }


    override fun initView() {
        titleText = "开票"
        setRigthTitleText("开票记录") {
            val intent = Intent(this, InvoiceRecordActivity::class.java)
            startActivity(intent)
        }
        recyclerview.layoutManager = LinearLayoutManager(this)

        recyclerview.adapter = mAdapter


        tv_sumit_btn.onMClick {
            // With nothing ticked, the tap does nothing. The money is sent as Double.toString, so
            // 12.5 goes as "12.5", not "12.50".
            if (mIdList.size > 0) {
                val intent = Intent(this@InvoiceActivity, OpenInvoiceActivity::class.java)
                intent.putExtra("order_id", mIdList.toSpendString())
                intent.putExtra("money", mMoney.toString())
                startActivity(intent)
            }
        }
    }

    override fun onPayRecordData(refreshState: Int, data: CommonListBean<PayRecord>) {
        tv_count.text = "有${data.count}个缴费记录可以开具发票"

        if (refreshState == DOWN_REFRESH) {
            refresh.finishRefresh()
            mAdapter.setList(data.list)
        } else {
            refresh.finishLoadMore()
            mAdapter.addData(data.list)
        }
        // This runs after both refresh and load-more. A refresh therefore leaves mPage at 2, ready
        // for load-more to ask for page 2.
        mPage++
        ll_hint.isShow(false)
        tv_bottom_view.isShow(true)
    }

    override fun onPayRecordFail(refreshState: Int) {
        if (refreshState == DOWN_REFRESH) {
            refresh.finishRefresh()
            mAdapter.setList(arrayListOf())
        } else {
            refresh.finishLoadMore()
        }
        // The empty hint appears only when no page has loaded since the last reset. If a later
        // load-more fails, the rows already shown stay.
        if (mPage == 1) {
            ll_hint.isShow(true)
            tv_bottom_view.isShow(false)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.invoice_activity
    }
}
