/*
 * Shows three coupon lists in a ViewPager with linked tabs, one CouponFragment per status.
 */
package com.beldador.smartpark.ui.activity

import com.beldador.commonlib.adapter.FragmentAdapter
import com.beldador.commonlib.base.BaseActivity
import com.beldador.smartpark.R
import com.beldador.smartpark.ui.coupon.CouponFragment
import kotlinx.android.synthetic.main.coupon_activity.*

class CouponActivity : BaseActivity() {
    override fun getLayoutRes(): Int {
        return R.layout.coupon_activity
    }

    override fun initView() {
        titleText = "我的优惠卷"
        initTab()
    }

    // Loads nothing here; this screen only sets up the tabs and pages.
    override fun initData() {

    }
    // 未使用，已使用，已过期
    private fun initTab() {
        val mTitleDataList = ArrayList<String>()
        mTitleDataList.add("未使用")
        mTitleDataList.add("已使用")
        mTitleDataList.add("已过期")
        // Tab labels come from the titles passed to FragmentAdapter below.
        tab_nav.setupWithViewPager(viewPager)
        val mFragmentList = ArrayList<CouponFragment>()
        // The arguments 1, 2 and 3 line up by position with the three titles above.
        mFragmentList.add(CouponFragment.newInstance(1))
        mFragmentList.add(CouponFragment.newInstance(2))
        mFragmentList.add(CouponFragment.newInstance(3))
        viewPager.adapter =
            FragmentAdapter(supportFragmentManager, mFragmentList, mTitleDataList)
        // A limit of 2 keeps both neighbours of any page alive, so none of the three fragments is
        // ever destroyed.
        viewPager.offscreenPageLimit = 2 // Save three pages of memory
    }


}
