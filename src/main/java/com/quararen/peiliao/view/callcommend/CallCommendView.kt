/*
 * Shows a level-based comment panel. A TabLayout of levels drives a ViewPager whose pages are tag
 * flow layouts built from CommentTags, and there is a free-text field and a confirm button.
 * populateTags fills pageViews, which the inner pager adapter reads directly, and each page's tag
 * selections are stored in selectedTags. Selecting or reselecting a tab calls switchTab, which
 * records the level, expands exp and moves the pager. Pressing btOk hands the current page's
 * selected tags, the typed text and the level to confirmListener.
 */
package com.quararen.peiliao.view.callcommend

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.google.android.material.tabs.TabLayout
import com.quararen.peiliao.R
import com.galmeto.base.bean.CommentTag
import com.galmeto.base.bean.CommentTags
import com.galmeto.base.widget.FlowLayout
import com.galmeto.base.widget.flowlayout.TagAdapter
import com.galmeto.base.widget.flowlayout.TagFlowLayout

import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

import kotlinx.android.synthetic.main.peiliao_view_call_commend.view.*

class CallCommendView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // The property below generates a setter with the same JVM signature, so this function needs a
    // different JVM name for both to compile.
    @JvmName("confirmListenerOf")
    fun setConfirmListener(l: (tags: List<CommentTag>?, room_comment: String, selectedIndex: Int) -> Unit) {
        confirmListener = l
    }

    // While null, pressing btOk does nothing.
    var confirmListener: ((tags: List<CommentTag>?, room_comment: String, selectedIndex: Int) -> Unit)? =
        null

    // These are the values passed as selectedIndex to confirmListener; switchTab maps tab
    // positions 0 to 4 onto them.
    companion object {

        const val LEVEL_1 = 1
        const val LEVEL_2 = 2
        const val LEVEL_3 = 3
        const val LEVEL_4 = 4
        const val LEVEL_5 = 5
    }

    // With at most five level pages, a limit of five keeps every page attached, so inflated pages
    // and their selections are not torn down while paging.
    private val offscreenPageLimit = 5


    // Pages in the order their levels were added; both the adapter positions and the selectedTags
    // keys are indices into this list.
    var pageViews = arrayListOf<View>()
    // Stays LEVEL_1 until a tab selection calls switchTab.
    private var selectedIndex: Int = LEVEL_1

    init {
        initView()
    }

    private fun initView() {

        val view = LayoutInflater.from(context)
            .inflate(R.layout.peiliao_view_call_commend, this, false)
        // The layout is inflated without attaching and then added, so the synthetic lookups below
        // (tabCommend, viewpager, btOk) only resolve after this call.
        addView(view)


        tabCommend.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                Log.d("tabCommend", "onTabReselected")

                val position = tabCommend.selectedTabPosition
                // The TabLayout's first child is the strip that holds the tab views, so this gets
                // the reselected tab's own view and marks it selected again.
                val tabCount = (tabCommend.getChildAt(0) as ViewGroup).getChildAt(position)
                tabCount.isSelected = true
                switchTab(position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                Log.d("tabCommend", "onTabSelected")

                val position = tabCommend.selectedTabPosition
                switchTab(position)
            }
        })


        viewpager.offscreenPageLimit = offscreenPageLimit
        viewpager.adapter = MyPageAdapter()

        btOk.setOnClickListener {
            // This is null when nothing was ever selected on the current page, because entries are
            // only written by the select listener.
            var tags = selectedTags.get(viewpager.currentItem)
            confirmListener?.invoke(tags, etComment.text.toString(), selectedIndex)
        }

        // After setup, the first tab's view is explicitly marked as unselected.
        val tabCount = (tabCommend.getChildAt(0) as ViewGroup).getChildAt(0)
        tabCount.isSelected = false
    }

    // Keyed by page index; lint's SparseArray suggestion is suppressed.
    @SuppressLint("UseSparseArrays")
    var selectedTags: HashMap<Int, List<CommentTag>> = hashMapOf()

    fun populateTags(tags: CommentTags) {
        // The method only does its work once, so later calls are ignored while pages exist.
        // Because of this, clear() only ever runs on an empty list.
        if (!pageViews.isEmpty()) {
            return
        }
        pageViews.clear()
        // Each non-null level adds one page, and its selections are stored under that page's
        // index in pageViews.
        tags.level_1?.apply {
            val view1 =
                LayoutInflater.from(context)
                    .inflate(R.layout.peiliao_layout_item_comment, this@CallCommendView, false)
            pageViews.add(view1)
            setupTagLayout(this, view1 as TagFlowLayout, 0)
        }
        tags.level_2?.apply {
            val view =
                LayoutInflater.from(context)
                    .inflate(R.layout.peiliao_layout_item_comment, this@CallCommendView, false)
            pageViews.add(view)
            setupTagLayout(this, view as TagFlowLayout, 1)

        }

        tags.level_3?.apply {
            val view =
                LayoutInflater.from(context)
                    .inflate(R.layout.peiliao_layout_item_comment, this@CallCommendView, false)
            pageViews.add(view)
            setupTagLayout(this, view as TagFlowLayout, 2)

        }
        tags.level_4?.apply {
            val view =
                LayoutInflater.from(context)
                    .inflate(R.layout.peiliao_layout_item_comment, this@CallCommendView, false)
            pageViews.add(view)
            setupTagLayout(this, view as TagFlowLayout, 3)

        }
        tags.level_5?.apply {
            val view =
                LayoutInflater.from(context)
                    .inflate(R.layout.peiliao_layout_item_comment, this@CallCommendView, false)
            pageViews.add(view)
            setupTagLayout(this, view as TagFlowLayout, 4)

        }
        // This tells the pager that getCount changed, so the new pages appear.
        viewpager.adapter?.notifyDataSetChanged()
    }

    private fun setupTagLayout(list: List<CommentTag>, layout: TagFlowLayout
    , i: Int
    ) {
        // Sorts the caller's list in place by CommentTag's natural order; the adapter positions
        // follow that order.
        Collections.sort(list)//升序
        layout.setMaxSelectCount(102)
        layout.adapter = object : TagAdapter<CommentTag>(list) {

            override fun getView(l: FlowLayout?, i: Int, tag: CommentTag?): View {
                val tvLabel = LayoutInflater.from(context)
                    .inflate(R.layout.peiliao_item_comment_tab, layout, false) as TextView
                // A tag with null tag_contnet shows an empty label.
                tvLabel.text = tag?.tag_contnet
                return tvLabel

            }

        }
        // Gets the set of selected positions and replaces the whole entry for this page's index;
        // clearing every tag stores an empty list.
        layout.setOnSelectListener {
            // For example, selecting positions 0 and 2 on the second page stores [item 0, item 2]
            // under key 1, in the set's iteration order.
            val map = ArrayList<CommentTag>(it.size)

            it.forEach { it1 ->
                map.add(layout.adapter.getItem(it1) as CommentTag)
            }
            selectedTags.put(pageViews.indexOf(layout),map)
        }
    }

    // A position above 4 leaves selectedIndex unchanged, but the panel still expands and the pager
    // still moves.
    private fun switchTab(position: Int) {
        when (position) {
            0 -> selectedIndex = LEVEL_1
            1 -> selectedIndex = LEVEL_2
            2 -> selectedIndex = LEVEL_3
            3 -> selectedIndex = LEVEL_4
            4 -> selectedIndex = LEVEL_5

        }
        // Only the first call animates; ExpandLayout ignores the later ones.
        exp.animateExpand()
        // This skips setting the page again when the pager already shows it, as happens after a
        // swipe-triggered tab change.
        if (viewpager.currentItem != position) {
            viewpager.currentItem = position
        }
    }


    inner class MyPageAdapter : PagerAdapter() {

        /**
         * Views belong to pageViews and are reused, so destroying a page only detaches it.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(pageViews[position])
        }

        override fun getCount(): Int {
            return pageViews.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(pageViews[position])
            return pageViews[position]
        }

        override fun isViewFromObject(view: View, any: Any): Boolean {
            // instantiateItem returns the page view itself, so the match is plain equality.
            return any == view
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return "aa"
        }

    }
}
