/*
 * Builds a vertical layout that holds a tab strip and a view pager of emoji picker pages, one page
 * for each category key in the emotion map. setupPager must be given a fragment manager and the
 * target EditText before any pages appear, and each page fragment receives that EditText. The
 * first tab has its text replaced by an icon.
 */
package com.galmeto.emoji

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import kotlinx.android.synthetic.main.base_emotion_kind_viewpager.view.*

// Emotion页
class EmotionKindViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.base_emotion_kind_viewpager, this)
        orientation = VERTICAL
    }

    fun setup(fm: FragmentManager, inputEt: EditText) = setupPager(fm, inputEt)

    fun setupPager(fm: FragmentManager, inputEt: EditText) {
        val pager = EmotionKindPager(fm)
        pager.setInputEditText(inputEt)
        vp_pager.adapter = pager
        sliding_tabs.setupWithViewPager(vp_pager)
        sliding_tabs.setSelectedTabIndicatorHeight(0)
        // This guard covers an empty emotion map, which yields no tabs and so no first tab to
        // restyle.
        if (sliding_tabs.tabCount != 0) {
            val tabAt = sliding_tabs.getTabAt(0)
            tabAt?.setIcon(R.raw.face39)
            tabAt?.text = null
        }
    }


    class EmotionKindPager(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        private var inputEditText: EditText? = null


        /**
         * Page i's title is the i-th key of the emotion map, read once on first use, while
         * getCount reads the map's size on every call.
         */
        private val titleList by lazy {
            EmotionHelper.getInstance().getEmotionMap().keys.toList()
        }

        fun setInputEditText(inputEt: EditText) {
            inputEditText = inputEt
        }


        override fun getCount(): Int = EmotionHelper.getInstance().getEmotionMap().size

        /**
         * Each page is a picker fragment built from its category title and given the stored
         * EditText, so setInputEditText must run before any page is created.
         */
        override fun getItem(position: Int): Fragment {
            val fragment = getPageTitle(position)?.let { EmotionPickerFragment.newInstance(it.toString()) }
            fragment?.setEditText(inputEditText)
            return fragment!!
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titleList[position]
        }
    }


}
