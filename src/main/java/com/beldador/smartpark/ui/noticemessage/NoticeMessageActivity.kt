/*
 * Shows the user's messages in a pull-to-refresh list that NoticeMessagePresenter fills. initData
 * and the refresh and load-more listeners ask the presenter for page mPage, tagged DOWN_REFRESH or
 * LOAD_REFRESH. The presenter answers through onSystemMessageData or onSystemMessageFail with the
 * same tag, and that tag decides whether the adapter's rows are replaced or appended. mPage is the
 * shared page cursor: it is reset on refresh and advanced only when a page arrives.
 */
package com.beldador.smartpark.ui.noticemessage

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.beldador.commonlib.extension.isShow
import com.beldador.commonlib.key.DOWN_REFRESH
import com.beldador.commonlib.key.LOAD_REFRESH
import com.beldador.smartpark.R
import com.beldador.smartpark.api.PageRo
import com.beldador.smartpark.api.SystemMessage
import com.beldador.smartpark.basemvp.MVPBaseActivity
import com.beldador.smartpark.modle.CommonListBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class NoticeMessageActivity : MVPBaseActivity<NoticeMessageContract.View, NoticeMessagePresenter>(),NoticeMessageContract.View {

    /**
     * Next page to request. It starts at 1, goes back to 1 on pull-to-refresh and rises by one
     * after each non-empty result; a refresh loads page 1 and leaves 2, so the next load-more asks
     * for page 2.
     */
    private var mPage = 1

    override fun getLayoutRes(): Int = R.layout.message_activity

    override fun initData() {
        // 1 = refresh, 2 = load more
        mPresenter?.selectSystemMessageByUserId(DOWN_REFRESH, PageRo(mPage))
    }

    override fun initView() {
        titleText = "消息"

        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = mAdapter
        findViewById<ImageView>(R.id.iv_hint_view).setImageResource(R.drawable.message_hint)

        findViewById<SmartRefreshLayout>(R.id.refresh).apply {
            // Load-more sends mPage as it is, and only onSystemMessageData advances it, so after
            // an empty or failed load the next pull asks for the same page again.
            setOnLoadMoreListener {
                mPresenter?.selectSystemMessageByUserId(
                    LOAD_REFRESH, PageRo(
                        mPage
                    )
                )
            }
            setOnRefreshListener {
                // Resetting first makes the refresh fetch page 1 and lets onSystemMessageFail show
                // the empty hint if that page comes back empty.
                mPage = 1
                mPresenter?.selectSystemMessageByUserId(
                    DOWN_REFRESH, PageRo(
                        mPage
                    )
                )
            }
        }
    }

    /**
     * Row adapter; it starts with an empty list, which onSystemMessageData replaces or extends.
     */
    private val mAdapter = object : BaseQuickAdapter<SystemMessage, BaseViewHolder>(R.layout.message_item_view_layout,ArrayList<SystemMessage>()){
        override fun convert(holder: BaseViewHolder, item: SystemMessage) {
            // The unread marker shows for any isRead other than "1", null included.
            holder.getView<View>(R.id.tv_is_read).isShow(item.isRead!="1")
            // "1", "2" and "3" each get their own icon and label; any other messageType, null
            // included, falls back to the generic system-message look.
            when(item.messageType){
                "1" ->{
                    holder.getView<ImageView>(R.id.iv_message_icon).setImageResource(R.drawable.xitonggonggao)
                    holder.setText(R.id.tv_message_type,"系统公告")
                }
                "2" ->{
                    holder.getView<ImageView>(R.id.iv_message_icon).setImageResource(R.drawable.car_message_icon)
                    holder.setText(R.id.tv_message_type,"车辆消息")
                }
                "3" ->{
                    holder.getView<ImageView>(R.id.iv_message_icon).setImageResource(R.drawable.kefu_message_icon)
                    holder.setText(R.id.tv_message_type,"客服回复")
                }
                else ->{
                    holder.getView<ImageView>(R.id.iv_message_icon).setImageResource(R.drawable.xitong_message_icon)
                    holder.setText(R.id.tv_message_type,"系统消息")
                }
            }
            holder.setText(R.id.tv_message_content,item.messageContent)
            // This id comes from the commonlib R class, not from this app's R.
            holder.setText(com.beldador.commonlib.R.id.tv_time,item.createTime)
        }
    }


    /**
     * The presenter calls this only with a non-empty list. A refresh replaces the rows and any
     * other state appends them; either way the matching spinner stops, the cursor moves on and the
     * empty hint is hidden.
     */
    override fun onSystemMessageData(refreshState: Int, data: CommonListBean<SystemMessage>) {
        when(refreshState){
            DOWN_REFRESH ->{
                findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                mAdapter.setList(data.list)
            }
            else ->{
                findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                mAdapter.addData(data.list)
            }
        }
        mPage++
        findViewById<LinearLayout>(R.id.ll_hint).isShow(false)
    }

    /**
     * Reached for a null or empty list and for no-data. A failed refresh clears the rows, and a
     * failed load-more keeps them. The hint shows only while mPage is still 1; after a successful
     * refresh mPage is at least 2, so an empty later page only stops the spinner.
     */
    override fun onSystemMessageFail(refreshState: Int) {
        when(refreshState){
            DOWN_REFRESH ->{
                findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                mAdapter.setList(ArrayList())
            }
            else ->{
                findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            }
        }
        if (mPage == 1){
            findViewById<LinearLayout>(R.id.ll_hint).isShow(true)
        }
    }

}
