/*
 * Shows one of six panels inside a single centered, cancelable dialog, chosen by an integer type
 * passed through the newInstance arguments. init reads those arguments and reconfigures one shared
 * layout by swapping the background image, the title and which sections are visible. Types 1 and 6
 * ask StruggleViewModel for data, whose LiveData, observed in createViewModelAndObserveLiveData,
 * reaches bindHistory or bindRankList, which attach a list adapter. Type 5 hands the chosen seek
 * bar value to the callback set by updateListener and stores it in shared preferences, so
 * viewModel must be assigned before init and listener before a seek ends.
 */
package com.galmeto.live.room.struggle

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.ut.SpUtil
import com.galmeto.base.LhdHistoryModel
import com.galmeto.base.bean.ZjhRankBean
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.live.R
import kotlinx.android.synthetic.main.layout_struggle_dialog.*

class StruggleDialogFragment : BaseDialogFragment() {
    // Assigned only in createViewModelAndObserveLiveData; init reads it for types 1 and 6, so it
    // must already be set by then or the lateinit access throws.
    lateinit var viewModel: StruggleViewModel
    // Receives the seek bar progress in type 5; updateListener must run before the user releases
    // the bar, since an unset lateinit throws on invoke.
    lateinit var listener: (value: Int) -> Unit

    // Configured at construction so every instance is dismissible and centered before it is shown.
    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
    }

    companion object companion {
        /**
         * Packs every option into the fragment arguments so they survive fragment recreation; only
         * type is required, and the other options matter only for the types that read them.
         */
        fun newInstance(type: Int, coin: String? = "", voiceNum: Int = 0, gameType: Int = 0, auid: String? = ""): StruggleDialogFragment {
            val args = Bundle()
            args.putInt("type", type)
            args.putString("coin", coin)
            args.putInt("voicenum", voiceNum)
            args.putInt("gametype", gameType)
            args.putString("auid", auid)
            val fragment = StruggleDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.layout_struggle_dialog
    }

    @SuppressLint("SetTextI18n")
    override fun init() {
        // getInt returns 0 for a missing key, so these values become null only when no arguments
        // bundle exists, and then no branch below matches.
        val type = arguments?.getInt("type")
        val coin = arguments?.getString("coin")
        val voiceNum = arguments?.getInt("voicenum")
        val gameType = arguments?.getInt("gametype")
        val auid = arguments?.getString("auid")
        when (type) {
            1 -> {
                // Converts 86 dp to pixels for the current screen density and pushes the list
                // below the header drawn into the background.
                context?.let { recyclerview.setPadding(0, ScreenUtils.dip2px(it, 86f), 0, 0) }
                iv.setImageResource(R.drawable.lhd_lsjl_diban)
                lhd_dialog_title.setText(R.string.lhd_history)
                ll_rank_header.visibility = View.GONE
                // The history request is skipped when no auid was stored, leaving the list empty.
                if (auid != null) {
                    viewModel.loadHistory(auid)
                }
            }
            2 -> {
                iv.setImageResource(R.drawable.lhd_bangzhu_bg)
                lhd_dialog_title.setText(R.string.help)
                lhd_tv_help.visibility = View.VISIBLE
                ll_rank_header.visibility = View.GONE
            }
            3 -> {
                iv.setImageResource(R.drawable.lhd_scyx_dibian)
                lhd_dialog_title.setText(R.string.lud_complete_first_game)
                lhd_cl_first_game.visibility = View.VISIBLE
                ll_rank_header.visibility = View.GONE
                tv_sure.setOnClickListener(this@StruggleDialogFragment::onSureClicked)
            }
            4 -> {
                iv.setImageResource(R.drawable.lhd_yltj_diban)
                lhd_dialog_title.setText(getString(R.string.gain_award))
                // The amount is shown with a fixed suffix appended, e.g. coin "500" gives "500"
                // followed by the suffix string.
                tv_win_game_coin.setText(coin + getString(R.string.string_new_person_coin))
                // The close button is hidden here, so only a cancel gesture can dismiss this
                // panel.
                lhd_dialog_close.visibility = View.GONE
                tv_win_game_coin.visibility = View.VISIBLE
                lhd_cl_first_game.visibility = View.GONE
                ll_rank_header.visibility = View.GONE
            }
            5 -> {
                iv.setImageResource(R.drawable.lhd_yltj_diban)
                lhd_dialog_title.setText(getString(R.string.game_voice_adjust))
                cl_voice_adjust.visibility = View.VISIBLE
                ll_rank_header.visibility = View.GONE
                // Restores the saved volume so the bar opens at the current level.
                if (voiceNum != null) {
                    seekbar.progress = voiceNum
                }
                seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
                    }

                    override fun onStartTrackingTouch(p0: SeekBar?) {
                    }

                    // Acts only when the drag ends, so intermediate positions are neither reported
                    // nor saved.
                    override fun onStopTrackingTouch(p0: SeekBar?) {
                        p0?.let {
                            listener.invoke(p0.progress)
                            if (gameType != null) {
                                // gameType 0 saves under "sgvoice" and 1 under "lhdvoice"; any
                                // other value only notifies the listener without saving.
                                if (gameType == 0) {
                                    SpUtil.getInstance(SPConstant.AppConfig.spName).putInt("sgvoice", p0.progress)
                                } else if (gameType == 1) {
                                    SpUtil.getInstance(SPConstant.AppConfig.spName).putInt("lhdvoice", p0.progress)
                                }
                            }
                        }
                    }
                })

            }
            6 -> {
                // Uses a 75 dp top offset, smaller than the history panel's, to leave room for the
                // visible rank header row.
                context?.let { recyclerview.setPadding(0, ScreenUtils.dip2px(it, 75f), 0, 0) }
                ll_rank_header.visibility = View.VISIBLE
                iv.setImageResource(R.drawable.lhd_rank_list)
                lhd_dialog_title.setText(R.string.rank_list)
                if (auid != null) {
                    viewModel.loadRankLog(auid)
                }
            }
        }

        // Wired for every type, including type 4 where the button is hidden.
        lhd_dialog_close.setOnClickListener(this::onCloseClicked)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onCloseClicked(view: View?) {
        dismiss()
    }

    private fun onSureClicked(view: View?) {
        dismiss()
    }

    fun updateListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    // A null model leaves the list untouched; otherwise its data rows replace any existing
    // adapter.
    private fun bindHistory(list: LhdHistoryModel?) {
        list?.let { initInfo ->
            recyclerview.layoutManager = LinearLayoutManager(context)
            recyclerview.adapter = LhdHistoryAdapter(R.layout.layout_item_lhd_history, initInfo.data)
        }
    }


    // Each row is a list of strings where index 0 describes the first column and index 1 the
    // second.
    class LhdHistoryAdapter(layoutResId: Int, data: MutableList<List<String>>?) : BaseQuickAdapter<List<String>, BaseViewHolder>(layoutResId, data) {

        override fun convert(holder: BaseViewHolder?, list: List<String>?) {
            val layoutPosition = holder?.layoutPosition
            // Only the newest row, at position 0, shows its extra marker view.
            if (layoutPosition == 0) {
                holder?.setVisible(R.id.iv, true)
            } else {
                holder?.setVisible(R.id.iv, false)
            }
            if (list != null) {
                holder?.run {
                    // Index 1 is checked before index 0, so a row marked in the second slot shows
                    // the shared result in both columns, e.g. ["x", "胜"] gets string_and_str and
                    // the lhd_he background on both sides.
                    if (list[1] == "胜") {
                        setText(R.id.tv_long, itemView.context.getString(R.string.string_and_str))
                        setBackgroundRes(R.id.tv_long, R.drawable.lhd_he)
                        setTextColor(R.id.tv_long, ContextCompat.getColor(itemView.context, R.color.color_582119))
                        setText(R.id.tv_hu, itemView.context.getString(R.string.string_and_str))
                        setBackgroundRes(R.id.tv_hu, R.drawable.lhd_he)
                        setTextColor(R.id.tv_hu, ContextCompat.getColor(itemView.context, R.color.color_582119))
                    } else if (list[0] == "胜") {
                        setText(R.id.tv_long, itemView.context.getString(R.string.win))
                        setBackgroundRes(R.id.tv_long, R.drawable.lhd_shengli)
                        setTextColor(R.id.tv_long, ContextCompat.getColor(itemView.context, R.color.color_FEF15B))
                        setText(R.id.tv_hu, itemView.context.getString(R.string.defeat))
                        setBackgroundRes(R.id.tv_hu, R.drawable.lhd_fu)
                        setTextColor(R.id.tv_hu, ContextCompat.getColor(itemView.context, R.color.color_64E16A))
                    } else {
                        setText(R.id.tv_long, itemView.context.getString(R.string.defeat))
                        setBackgroundRes(R.id.tv_long, R.drawable.lhd_fu)
                        setTextColor(R.id.tv_long, ContextCompat.getColor(itemView.context, R.color.color_64E16A))
                        setText(R.id.tv_hu, itemView.context.getString(R.string.win))
                        setBackgroundRes(R.id.tv_hu, R.drawable.lhd_shengli)
                        setTextColor(R.id.tv_hu, ContextCompat.getColor(itemView.context, R.color.color_FEF15B))
                    }
                }

            }
        }
    }

    private fun bindRankList(list: List<ZjhRankBean>?) {
        // A null result does nothing, while an empty list still installs an adapter so the empty
        // view appears.
        list?.let { list1 ->
            val emptyView = LayoutInflater.from(context!!).inflate(R.layout.view_custom_empty, null)
            // The empty view is shown by the adapter whenever list1 has no items.
            val rankListData: BaseQuickAdapter<ZjhRankBean, BaseViewHolder> = LhdRankListAdapter(R.layout.layout_item_lhd_ranklist_item, list1)
            rankListData.setEmptyView(emptyView)
            recyclerview.layoutManager = LinearLayoutManager(context)
            recyclerview.adapter = rankListData
        }
    }

    class LhdRankListAdapter(layoutResId: Int, data: List<ZjhRankBean>) : BaseQuickAdapter<ZjhRankBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(holder: BaseViewHolder?, item: ZjhRankBean) {
            holder?.run {
                itemView.findViewById<TextView>(R.id.nickname).text = item.nickname
                // The uid is prefixed with a label, e.g. uid 1234 displays as "ID:1234".
                itemView.findViewById<TextView>(R.id.userId).text = "ID:" + item.uid
                itemView.findViewById<TextView>(R.id.coin).text = item.amount
            }
        }
    }

    override fun createViewModelAndObserveLiveData() {
        // The model is scoped to this fragment, and each observer is tied to its lifecycle so
        // updates stop after destruction.
        viewModel = ViewModelProviders.of(this).get(StruggleViewModel::class.java)
        viewModel.historyLiveData.observe(this, androidx.lifecycle.Observer(this::bindHistory))
        viewModel.lhdRankLogLiveData.observe(this, androidx.lifecycle.Observer(this::bindRankList))
    }
}
