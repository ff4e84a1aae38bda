/*
 * Displays a list of users, each row showing a user name and creation time, fetched through the
 * presenter. initView sets up the status bar, the back button and the RecyclerView. initData asks
 * the presenter for the list, and onSuccessData fills the adapter and shows the total count. The
 * adapter is shared with the layout manager, which reads its item count to decide the list height.
 */
package com.beldador.smartpark.ui.friendsdetailed

import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.beldador.commonlib.extension.onMClick
import com.beldador.smartpark.R
import com.beldador.smartpark.basemvp.MVPBaseActivity
import com.beldador.smartpark.modle.CommonListBean
import com.beldador.smartpark.modle.UserInfoVo
import com.beldador.smartpark.utils.Utils

/**
 * 跟车详细列表
 *
 */
class FriendsDetailedActivity :
    MVPBaseActivity<FriendsDetailedContract.View, FriendsDetailedPresenter>(),
    FriendsDetailedContract.View {
    /**
     * The adapter starts with an empty list and is filled only by onSuccessData. The measure
     * override below also reads its item count.
     */
    private  var mAdapter =object : BaseQuickAdapter<UserInfoVo, BaseViewHolder>(R.layout.friends_detailed_item_layout, ArrayList()) {
        override fun convert(holder: BaseViewHolder, item: UserInfoVo) {
            holder.setText(R.id.tv_user_name,item.userName)
                .setText(R.id.tv_time,item.createTime)
        }
    }
    override fun getLayoutRes(): Int {
        return R.layout.friends_detailed_activity
    }

    override fun initData() {
        mPresenter?.selectShareUserList()
    }

    override fun initView() {
        immersionBar
            .statusBarColor(R.color.transparent)
            .fitsSystemWindows(false)
            .init()

        findViewById<ImageView>(R.id.toolbarBack).onMClick {
            finish()
        }
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager =object : LinearLayoutManager(this) {
            // With more than seven rows, the list is measured at a fixed 287dp so that it scrolls
            // inside that height. With seven or fewer rows, the height proposed by the framework
            // is kept.
            override fun setMeasuredDimension(widthSize: Int, heightSize: Int) {
                //根据item的数量设置高度
                val height = if (mAdapter.itemCount > 7) Utils.dip2px(
                    this@FriendsDetailedActivity,
                    287F
                ) else heightSize
                super.setMeasuredDimension(widthSize, height)
            }
        }
        findViewById<RecyclerView>(R.id.recyclerview).adapter =mAdapter
    }

    override fun onSuccessData(data: CommonListBean<UserInfoVo>) {
        mAdapter.setList(data.list)
        // The label is the list size followed by the 人 suffix, so three entries show as 3人.
        findViewById<TextView>(R.id.tv_count).text=data.list.size.toString()+"人"
    }
}
