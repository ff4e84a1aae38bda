/*
 * Shows the user's own feedback entries in a paged list with pull-to-refresh and load-more, and
 * the submit button opens IssueOpinionActivity. Each resume or pull resets mPage to 1 and requests
 * a DOWN_REFRESH, whose result replaces the list. Load-more requests the current mPage with
 * LOAD_REFRESH, whose result is appended. The presenter answers through onMySuggestionListData or
 * onMySuggestionListFail, passing back the same refreshState. mPage is the shared state: a success
 * advances it, and the empty hint depends on it.
 */
package com.beldador.smartpark.ui.feedback

import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.beldador.commonlib.R as CommonR
import com.beldador.commonlib.extension.isShow
import com.beldador.commonlib.extension.onMClick
import com.beldador.commonlib.key.DOWN_REFRESH
import com.beldador.commonlib.key.LOAD_REFRESH
import com.beldador.commonlib.utils.setCircleUrl
import com.beldador.smartpark.R
import com.beldador.smartpark.adapter.GridViewAdapter
import com.beldador.smartpark.api.SuggestionVo
import com.beldador.smartpark.basemvp.MVPBaseActivity
import com.beldador.smartpark.modle.CommonListBean
import com.beldador.smartpark.ui.issueopinion.IssueOpinionActivity
import com.beldador.smartpark.widget.MyGridView
import kotlinx.android.synthetic.main.feedback_activity.*

class FeedbackActivity : MVPBaseActivity<FeedbackContract.View, FeedbackPresenter>(), FeedbackContract.View {


    // Binds each SuggestionVo to the avatar, name, time, text and reply views, plus a grid of
    // attached images.
    private val mAdapter = object : BaseQuickAdapter<SuggestionVo, BaseViewHolder>(R.layout.feedback_item_layout, ArrayList()) {
        override fun convert(holder: BaseViewHolder, item: SuggestionVo) {
            holder.getView<ImageView>(R.id.img_study_header).setCircleUrl(item.headImg)
            holder.setText(R.id.tv_nike_name, item.userName)
            holder.setText(CommonR.id.tv_time, item.createTime)
            holder.setText(R.id.tv_title, item.suggestion)
            holder.setText(R.id.tv_kfhf, item.suggestionReply)

            // suggestionUrl holds comma-separated URLs: "a,b" gives a two-image grid, a value
            // without a comma gives one image, and null or empty gives an empty grid.
            holder.getView<MyGridView>(R.id.gv_imgs).adapter = if (item.suggestionUrl.isNullOrEmpty()) {
                GridViewAdapter(context, ArrayList<String>())
            } else {
                if (item.suggestionUrl.contains(","))
                    GridViewAdapter(context, item.suggestionUrl.split(","))
                else
                    GridViewAdapter(context, arrayListOf<String>(item.suggestionUrl))
            }
        }

    }

    // The next page to request; it starts at 1 and rises by one after each successful load.
    private var mPage = 1


    override fun getLayoutRes() = R.layout.feedback_activity

    override fun initData() {
    }

    override fun initView() {
        titleText = "意见反馈"

        recyclerview.layoutManager = LinearLayoutManager(this)
        // 设置适配器
        recyclerview.adapter = mAdapter

        tv_sumit_btn.onMClick {
            val intent = Intent(this@FeedbackActivity, IssueOpinionActivity::class.java)
            startActivity(intent)
        }

        refresh.setOnLoadMoreListener {

            // Uses mPage unchanged, because the last success already moved it to the next page
            // (after page 1 loads, it is 2).
            mPresenter?.selectMySuggestionList(LOAD_REFRESH, mPage)
        }
        refresh.setOnRefreshListener {

            mPage = 1

            mPresenter?.selectMySuggestionList(DOWN_REFRESH, mPage)

        }
    }

    // Reloads the first page on every resume, so returning from the submission screen shows the
    // latest entries.
    override fun onResume() {
        super.onResume()
        mPage = 1
        mPresenter?.selectMySuggestionList(DOWN_REFRESH, mPage)
    }

    override fun onMySuggestionListData(refreshState: Int, data: CommonListBean<SuggestionVo>) {
        if (refreshState == DOWN_REFRESH) {
            refresh.finishRefresh()
            mAdapter.setList(data.list)
        } else {
            refresh.finishLoadMore()
            mAdapter.addData(data.list)
        }

        // After a refresh of page 1, mPage becomes 2, ready for the next load-more.
        mPage++

        ll_hint.isShow(false)
    }

    override fun onMySuggestionListFail(refreshState: Int) {
        if (refreshState == DOWN_REFRESH) {
            refresh.finishRefresh()

            // Clears stale entries so a failed refresh does not leave the old list showing.
            mAdapter.setList(ArrayList())
        } else {
            refresh.finishLoadMore()
        }
        // mPage is still 1 only if no page has succeeded since the last reset. A failed load-more
        // therefore keeps the loaded items and leaves the hint hidden.
        if (mPage == 1) {
            ll_hint.isShow(true)
        }
    }
}
