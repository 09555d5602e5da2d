/*
 * Shows the top three entries of a ranking as avatar, name, ID and value, above a day/week/month
 * tab group. The host sets the ranking kind with setRankType, which also resets the tabs to the
 * day tab. It then passes up to three entries to setRankings, which reads that kind to choose the
 * value label. Avatar taps hand the stored entry to itemClickListener, and tab changes go to
 * checkedChangeListener before the tab text colors are refreshed. A separate id-to-view map is
 * filled by getCachedView and emptied by clearCache.
 */
package com.talbevia.live.widght

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.talbevia.live.R
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.RankingListModel
import com.galmeto.base.utils.Utility
import de.hdodenhof.circleimageview.CircleImageView

/**
 * The context is asserted non-null with !!, so constructing with a null context throws a
 * NullPointerException.
 */
class RankHeadTopView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context!!, attrs, defStyleAttr) {
    /**
     * These hold the entries last passed to setRankings; a null slot makes the matching avatar tap
     * do nothing.
     */
    private var rankTopOne: RankingListModel? = null
    private var rankTopTwo: RankingListModel? = null
    private var rankTopThree: RankingListModel? = null
    
    /**
     * Receives the entry behind a tapped avatar, and is not called when that slot has no entry.
     */
    var itemClickListener: ((RankingListModel) -> Unit)? = null

    // checked change listener exposed for host to attach when needed
    var checkedChangeListener: RadioGroup.OnCheckedChangeListener? = null

    interface HideRankChangeListener{
        fun hideRankChange(hide:Boolean):Boolean
    }

    var hideRankListener:HideRankChangeListener? = null

    // View缓存Map
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Picks the value label in setRankings and the branch in updateTabColors. Only "consume" and
     * "recharge" are acted on; any other value leaves value texts and tab colors unchanged.
     */
    private var rankType = "consume"

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_rank_header, this, true)

        // 默认选中日榜
        findViewById<RadioGroup>(R.id.rgRank).check(com.luckylive.tv.R.id.rbDay)

        findViewById<CircleImageView>(R.id.ivTopOne).setOnClickListener { onTopOneClick(it) }
        findViewById<CircleImageView>(R.id.ivTopTwo).setOnClickListener { onTopTwoClick(it) }
        findViewById<CircleImageView>(R.id.ivTopThree).setOnClickListener { onTopThreeClick(it) }
        // Attached after the default check above, so that first selection is neither forwarded to
        // checkedChangeListener nor used to recolor the tabs.
        findViewById<RadioGroup>(R.id.rgRank).setOnCheckedChangeListener { group, checkedId ->
            onRankTabChecked(group, checkedId)
        }
    }

    private fun onTopOneClick(view: View) {
        rankTopOne?.let {
            itemClickListener?.invoke(it)
        }
    }

    private fun onTopTwoClick(view: View) {
        rankTopTwo?.let {
            itemClickListener?.invoke(it)
        }
    }

    private fun onTopThreeClick(view: View) {
        rankTopThree?.let {
            itemClickListener?.invoke(it)
        }
    }

    private fun onRankTabChecked(group: RadioGroup, checkedId: Int) {
        // activity 可以挂载监听器以响应 checked change
        checkedChangeListener?.onCheckedChanged(group, checkedId)
        // 更新每个 RadioButton 的文字颜色（仅作用 rbDay/rbWeek/rbMonth）
        updateTabColors(checkedId)
    }

    /**
     * Gives the checked tab one color and the other two another; an id matching none of the three
     * gives all three the unchecked color.
     */
    private fun updateTabColors(checkedId: Int) {
        val allRbs = listOf(
            findViewById<RadioButton>(R.id.rbDay),
            findViewById<RadioButton>(R.id.rbWeek),
            findViewById<RadioButton>(R.id.rbMonth)
        )
        allRbs.forEach { rb ->
             if (rankType=="recharge") {
                if (rb.id == checkedId) rb.setTextColor(Color.parseColor("#6C44F5"))
                else rb.setTextColor(Color.parseColor("#B5A1FA"))
             }else if(rankType == "consume"){
                 if (rb.id == checkedId) rb.setTextColor(Color.parseColor("#6C44F5"))
                 else rb.setTextColor(Color.parseColor("#B5A1FA"))
             }
        }
    }

    @SuppressLint("SetTextI18n")
    fun setRankings(
        topOne: RankingListModel?,
        topTwo: RankingListModel?,
        topThree: RankingListModel?
    ) {
        // Stored before any view is touched, so later taps use these entries, nulls included.
        rankTopOne = topOne
        rankTopTwo = topTwo
        rankTopThree = topThree
        topOne?.let { top ->
            findViewById<CircleImageView>(R.id.ivTopOne).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTopOneName).visibility = View.VISIBLE
            ImageLoader.with(context).load(top.avatar).placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small).into(findViewById<CircleImageView>(R.id.ivTopOne))
            findViewById<TextView>(R.id.tvTopOneName).text = top.nickname
            findViewById<TextView>(R.id.tvTopOneID).text = "ID:${top.uid}"
            // The label depends on rankType at call time; calling setRankType later does not
            // relabel values already shown, so set the type before passing rankings.
            if (rankType=="consume"){
                findViewById<TextView>(R.id.tvTopOnePearl).text =
                    context.getString(R.string.popularity) + Utility.numformat(
                        (top.numval).toFloat()
                    )
            }else if(rankType=="recharge"){
                findViewById<TextView>(R.id.tvTopOnePearl).text =
                    context.getString(R.string.wealth) + Utility.numformat(
                        (top.numval).toFloat()
                    )
            }

        }
        // A missing entry hides the avatar and clears and hides the name, but the ID and value
        // texts keep whatever an earlier call set.
        if (topOne == null) {
            findViewById<CircleImageView>(R.id.ivTopOne).visibility = View.GONE
            findViewById<TextView>(R.id.tvTopOneName).text = ""
            findViewById<TextView>(R.id.tvTopOneName).visibility = View.GONE
        }

        // The second slot follows the same show, label and hide rules as the first.
        topTwo?.let { top ->
            findViewById<CircleImageView>(R.id.ivTopTwo).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTopTwoName).visibility = View.VISIBLE
            ImageLoader.with(context).load(top.avatar).placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small).into(findViewById<CircleImageView>(R.id.ivTopTwo))
            findViewById<TextView>(R.id.tvTopTwoName).text = top.nickname
            findViewById<TextView>(R.id.tvTopTwoID).text = "ID:${top.uid}"
            if (rankType=="consume"){
                findViewById<TextView>(R.id.tvTopTwoPearl).text =
                    context.getString(R.string.popularity) + Utility.numformat(
                        (top.numval).toFloat()
                    )
            }else if(rankType=="recharge") {
                findViewById<TextView>(R.id.tvTopTwoPearl).text =
                    context.getString(R.string.wealth) + Utility.numformat(
                        (top.numval).toFloat()
                    )
            }
        }

        if (topTwo == null) {
            findViewById<CircleImageView>(R.id.ivTopTwo).visibility = View.GONE
            findViewById<TextView>(R.id.tvTopTwoName).text = ""
            findViewById<TextView>(R.id.tvTopTwoName).visibility = View.GONE
        }
        // The third slot follows the same rules, using its own views.
        topThree?.let { top ->
            findViewById<CircleImageView>(R.id.ivTopThree).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTopThreeName).visibility = View.VISIBLE
            ImageLoader.with(context).load(top.avatar).placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small).into(findViewById<CircleImageView>(R.id.ivTopThree))
            findViewById<TextView>(R.id.tvTopThreeName).text = top.nickname
            findViewById<TextView>(R.id.tvTopThreeID).text = "ID:${top.uid}"
            if (rankType=="consume"){
                findViewById<TextView>(R.id.tvTopThreePearl).text =
                    context.getString(R.string.popularity) + Utility.numformat(
                        (top.numval).toFloat()
                    )
            }else if(rankType=="recharge"){
                findViewById<TextView>(R.id.tvTopThreePearl).text =
                    context.getString(R.string.wealth) + Utility.numformat(
                        (top.numval).toFloat()
                    )
            }
          

        }
        if (topThree==null){
            findViewById<CircleImageView>(R.id.ivTopThree).visibility = View.GONE
            findViewById<TextView>(R.id.tvTopThreeName).text = ""
            findViewById<TextView>(R.id.tvTopThreeName).visibility = View.GONE
        }
    }
  

    /**
     * Resets all three avatar frames to the same background and moves the tabs back to the day
     * tab.
     */
    fun setRankType(posi:String){
        this.rankType = posi
        findViewById<FrameLayout>(R.id.flTopOneWrap).setBackgroundResource(R.drawable.shape_oval_e8a9d5)
        findViewById<FrameLayout>(R.id.flTopTwoWrap).setBackgroundResource(R.drawable.shape_oval_e8a9d5)
        findViewById<FrameLayout>(R.id.flTopThreeWrap).setBackgroundResource(R.drawable.shape_oval_e8a9d5)
        // RadioGroup.check does nothing when the day tab is already checked, so the listener may
        // not fire. The explicit updateTabColors below recolors in every case. If another tab was
        // checked, the listener fires here as well and forwards to checkedChangeListener.
        findViewById<RadioGroup>(R.id.rgRank).check(com.luckylive.tv.R.id.rbDay)
        updateTabColors(com.luckylive.tv.R.id.rbDay)
    }
    /**
     * 清理View缓存
     */
    fun clearCache() {
        // Only empties the map; views already returned to callers stay referenced by them.
        viewCache.clear()
    }

    /**
     * 获取缓存的View，如果不存在则查找并缓存
     */
    fun getCachedView(id: Int): View? {
        var view = viewCache[id]
        // Misses are not stored, so an absent id is looked up again on each call.
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
