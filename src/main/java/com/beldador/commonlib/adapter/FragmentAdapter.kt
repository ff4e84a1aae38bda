/*
 * Serves a fixed list of fragments to a ViewPager by index. The page count is the fragment count,
 * and titles may be shorter than the fragment list.
 */
package com.beldador.commonlib.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * ViewPager 的 Fragment 适配器。titles 给 TabLayout.setupWithViewPager 提供页签文字。
 * 页面切换时会调用 setUserVisibleHint，MeFragment 靠它刷新资料。
 */
class FragmentAdapter(
    fm: FragmentManager,
    private val fragments: List<Fragment>,
    private val titles: List<String> = ArrayList()
) : FragmentPagerAdapter(fm, BEHAVIOR_SET_USER_VISIBLE_HINT) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * A missing title gives null instead of throwing.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}
