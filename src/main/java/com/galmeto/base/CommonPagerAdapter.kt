package com.galmeto.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pager over a fixed list of fragments, with optional page titles. Pages learn which one is shown
 * from setUserVisibleHint.
 */
class CommonPagerAdapter @JvmOverloads constructor(
    private val fragments: List<Fragment>,
    fm: FragmentManager,
    private val titles: List<String>? = null
) : FragmentPagerAdapter(fm, BEHAVIOR_SET_USER_VISIBLE_HINT) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titles?.getOrNull(position)
}
