/*
 * Shows a paged, pull-to-refresh list of park news and opens a tapped item through
 * BaseWebActivity. Requests go to the presenter tagged DOWN_REFRESH or LOAD_REFRESH, and the
 * answer comes back with the same tag, which decides whether the adapter's list is replaced or
 * extended. mPage is the shared cursor: it is reset to 1 on refresh, read by every request and
 * advanced only after a successful page.
 */
package com.beldador.smartpark.ui.parknews

import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.beldador.commonlib.base.BaseWebActivity
import com.beldador.commonlib.extension.isShow
import com.beldador.commonlib.extension.log
import com.beldador.commonlib.key.DOWN_REFRESH
import com.beldador.commonlib.key.LOAD_REFRESH
import com.beldador.commonlib.utils.setUrl
import com.beldador.smartpark.R
import com.beldador.smartpark.api.PageRo
import com.beldador.smartpark.api.ParkNewsVo
import com.beldador.smartpark.basemvp.MVPBaseActivity
import com.beldador.smartpark.modle.CommonListBean
import kotlinx.android.synthetic.main.park_news_activity.*

class ParkNewsActivity : MVPBaseActivity<ParkNewsContract.View, ParkNewsPresenter>(), ParkNewsContract.View {
    // Holds the page to request next. It starts at 1 and changes only in onParkNewsListData, so a
    // failed load leaves it as it was and a retry asks for the same page.
    var mPage = 1
    // Binds each ParkNewsVo's image URL, title, roundup and createTime into park_news_item_layout.
    private var mAdapter = object : BaseQuickAdapter<ParkNewsVo, BaseViewHolder>(R.layout.park_news_item_layout, ArrayList()) {
        override fun convert(holder: BaseViewHolder, item: ParkNewsVo) {
            holder.getView<ImageView>(R.id.img).setUrl(item.imgUrl)
            holder.setText(R.id.tv_title, item.title)
            holder.setText(R.id.tv_roundup, item.roundup)
            holder.setText(com.beldador.commonlib.R.id.tv_time, item.createTime)
        }
    }

    override fun getLayoutRes() = R.layout.park_news_activity

    override fun initData() {
        mPresenter?.selectParkNewsList(DOWN_REFRESH, PageRo(mPage))
    }

    override fun initView() {
        titleText = "新闻中心"
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = mAdapter

        // Load-more uses mPage as it stands, because it already points one past the last page
        // shown.
        refresh.setOnLoadMoreListener {
            mPresenter?.selectParkNewsList(LOAD_REFRESH, PageRo(mPage))
        }
        refresh.setOnRefreshListener {
            // mPage is reset before the request so that a pull-to-refresh always starts again from
            // page 1.
            mPage = 1
            mPresenter?.selectParkNewsList(DOWN_REFRESH, PageRo(mPage))
        }
        mAdapter.setOnItemClickListener { adapter, view, i ->
            log("DevUser=${mAdapter.data[i].content}")
            BaseWebActivity.start(this, "详情", mAdapter.data[i].content, 1)
        }
    }

    override fun onParkNewsListData(refreshState: Int, data: CommonListBean<ParkNewsVo>) {
        if (refreshState == DOWN_REFRESH) {
            refresh.finishRefresh()
            mAdapter.setList(data.list)
        } else {
            refresh.finishLoadMore()
            mAdapter.addData(data.list)
        }
        // For example, the first load requests page 1 and then sets mPage to 2. The next load-more
        // requests page 2, appends it and leaves mPage at 3.
        mPage++
        ll_hint.isShow(false)
    }

    override fun onParkNewsListFail(refreshState: Int) {
        if (refreshState == DOWN_REFRESH) {
            refresh.finishRefresh()
            // A failed refresh empties the list, while a failed load-more keeps the items already
            // shown.
            mAdapter.setList(ArrayList())
        } else {
            refresh.finishLoadMore()
        }
        // Show the empty hint only when the first page has nothing
        if (mPage == 1) {
            ll_hint.isShow(true)
        }
    }
}
