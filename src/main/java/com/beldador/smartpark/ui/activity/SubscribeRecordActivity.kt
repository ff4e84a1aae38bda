/*
 * Hosts the reservation records as five tabs, each a SubscribeRecordFragment filtered by a status
 * code, and posts a list refresh over RxBus every time the screen resumes.
 */
package com.beldador.smartpark.ui.activity

import com.beldador.commonlib.adapter.FragmentAdapter
import com.beldador.commonlib.base.BaseActivity
import com.beldador.commonlib.bean.RxSubinfo
import com.beldador.commonlib.key.REFRESH_SUBSCRIBE_LIST
import com.beldador.commonlib.utils.RxBus
import com.beldador.smartpark.R
import com.beldador.smartpark.ui.subscriberecord.SubscribeRecordFragment
import kotlinx.android.synthetic.main.subscribe_record_activity.*

/**
 * 预约记录
 */
class SubscribeRecordActivity : BaseActivity() {

    override fun getLayoutRes(): Int {
        return R.layout.subscribe_record_activity
    }

    override fun initData() {
        tab_layout.setupWithViewPager(viewPager)
        // Fragments and titles are paired by index: empty for all, 1 pending payment, 4 in effect,
        // 3 completed, 2 cancelled.
        val fragments = arrayListOf(
            SubscribeRecordFragment.newInstance(""),
            SubscribeRecordFragment.newInstance("1"),
            SubscribeRecordFragment.newInstance("4"),
            SubscribeRecordFragment.newInstance("3"),
            SubscribeRecordFragment.newInstance("2")
        )

        val titles = arrayListOf<String>("全部", "待支付", "已生效", "已完成", "已取消")
        viewPager.adapter = FragmentAdapter(supportFragmentManager, fragments, titles)
        // With five pages, a limit of 4 keeps every tab's fragment alive while any one is shown.
        viewPager.offscreenPageLimit = 4
    }

    override fun initView() {
        titleText = "我的预约"
        initData()
    }

    override fun onResume() {
        super.onResume()
        // This also fires on the first show, not just on return from another screen.
        RxBus.get().post(RxSubinfo(REFRESH_SUBSCRIBE_LIST, "刷新我的预约列表", ""))
    }
}
