/*
 * Pages through a fixed list of prebuilt views. Each page object is the list's view itself: it is
 * added to the container on instantiate and removed on destroy. Because of this, a view must not
 * already have another parent when it is added.
 */
package com.galmeto.base

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

class CommonViewPagerAdapter(val pageLists: ArrayList<View>) : PagerAdapter() {

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(pageLists[position])
    }

    override fun getCount(): Int {
        return pageLists.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(pageLists[position])
        return pageLists[position]
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        // Works because instantiateItem returns the page view itself.
        return any == view
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return "aa"
    }


}
