/*
 * Shows a centered, cancelable dialog in one of three modes picked by the "type" argument: help
 * text, a record list, or a rank log for a given auid. init sets which views are visible for that
 * mode and starts the matching BombViewModel request. The answer arrives through the LiveData
 * observers set up in createViewModelAndObserveLiveData, and bindRecordList or bindRankLog then
 * fills the shared RecyclerView. The view model must be assigned before init runs, because types 1
 * and 3 call it.
 */
package com.galmeto.live.room.bomb

import android.graphics.Rect
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.BombRecordBean
import com.galmeto.base.bean.ZjhRankBean
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.live.R

class BombDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * type picks the mode in init (1 record list, 2 help, 3 rank log). auid defaults to "", so
         * the bundle always holds a non-null string, which the type 3 branch relies on with !!.
         */
        fun newInstance(type: Int, auid: String = ""): BombDialogFragment {
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putString("auid", auid)
            val dialogFragment = BombDialogFragment()
            dialogFragment.arguments = bundle
            return dialogFragment
        }
    }

    /**
     * Runs at construction, before any view exists, so it only sets dialog options on the base
     * class.
     */
    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
    }

    /**
     * Assigned only through setViewModel in createViewModelAndObserveLiveData. Reading it before
     * that throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: BombViewModel

    /**
     * Wraps each entry of bean.data.coin in a WinWrap and installs a new RecordAdapter with a
     * vertical LinearLayoutManager. A null emission returns early and leaves the list as it was.
     */
    private fun bindRecordList(bean: BombRecordBean?) {
        if (null == bean) return
        val wrapList = arrayListOf<RecordAdapter.WinWrap>()
        bean.data.coin.forEach {
            wrapList.add(RecordAdapter.WinWrap(it))
        }
        val adapter = RecordAdapter(
            R.layout.bomb_gridview_item,
            wrapList
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerview)
            .layoutManager = LinearLayoutManager(context!!)
        requireView().findViewById<RecyclerView>(R.id.recyclerview)
            .addItemDecoration(GridItemDecoration())
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
    }

    /**
     * Fills the same RecyclerView as bindRecordList; only the fetch started for the current mode
     * ever feeds it. An empty list shows view_custom_empty instead of rows, while null returns
     * without touching the list.
     */
    private fun bindRankLog(list: List<ZjhRankBean>?) {
        if (null == list) {
            return
        }

        // It is inflated with a null parent, so layout_* attributes on the empty layout's root are
        // ignored.
        val emptyView =
            LayoutInflater.from(context!!).inflate(R.layout.view_custom_empty, null)
        val adapter: BaseQuickAdapter<ZjhRankBean, BaseViewHolder> =
            RankAdapter(
                R.layout.bomb_ranklog_item,
                list
            )
        adapter.setEmptyView(emptyView)
        requireView().findViewById<RecyclerView>(R.id.recyclerview)
            .layoutManager = LinearLayoutManager(context!!)
        requireView().findViewById<RecyclerView>(R.id.recyclerview)
            .addItemDecoration(GridItemDecoration())
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
    }

    /**
     * Both observers are registered whatever the mode, and observing with the fragment as owner
     * delivers values only while it is at least started.
     */
    override fun createViewModelAndObserveLiveData() {
        setViewModel(ViewModelProviders.of(this).get(BombViewModel::class.java))
        viewModel.bombRecordLiveData.observe(this, Observer {
            bindRecordList(it)
        })
        viewModel.bombRankLogLiveData.observe(this, Observer {
            bindRankLog(it)
        })
    }

    override fun getViewLayoutId(): Int {
        return R.layout.layout_bomb_dialog
    }

    /**
     * If "type" is missing it reads as 2 (help). A null arguments bundle makes the subject null,
     * so no branch matches. Any other number leaves the layout as inflated and starts no fetch.
     */
    override fun init() {
        val bundle = arguments
        val auid = arguments?.getString("auid")
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener { onCloseClicked(it) }
        requireView().findViewById<ImageView>(R.id.iv_close_two)
            .setOnClickListener { onCloseTwoClicked(it) }
        when (bundle?.getInt("type", 2)) {
            // Help mode shows the ll container with scrollable tv_help_detail text and hides the
            // background image and the second close button. It makes no network call.
            2 -> {//帮助
                requireView().findViewById<LinearLayout>(R.id.ll).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.rv_header).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.iv_bg).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.iv_close_two).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_help_detail).movementMethod =
                    ScrollingMovementMethod()
            }
            //开奖记录
            1 -> {
                // Record mode hides help and header, shows the game_img_record_n background and
                // second close button, then requests the record list.
                requireView().findViewById<LinearLayout>(R.id.ll).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.rv_header).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.iv_close_two).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_bg).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_bg).setImageResource(R.drawable.game_img_record_n)
                // The fetch runs only while a context is attached. The list is pushed down by 132
                // dp converted to pixels.
                context?.let {
                    requireView().findViewById<RecyclerView>(R.id.recyclerview)
                    .setPadding(0, ScreenUtils.dip2px(it, 132f), 0, 0)
                    viewModel.fetchBombRecord()
                }
            }
            //中奖记录
            3 -> {
                // Rank mode also shows rv_header and uses 112 dp of top padding instead of 132.
                requireView().findViewById<ImageView>(R.id.iv_bg).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.rv_header).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.iv_close_two).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_bg).setImageResource(R.drawable.game_img_record_list)
                context?.let {
                    requireView().findViewById<RecyclerView>(R.id.recyclerview)
                        .setPadding(0, ScreenUtils.dip2px(it, 112f), 0, 0)
                    // Throws NullPointerException if the arguments hold no "auid" string;
                    // newInstance always stores one.
                    viewModel.fetchBombRankLog(auid!!)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun onCloseTwoClicked(view: View) {
        dismiss()
    }

    fun getViewModel(): BombViewModel {
        return viewModel
    }

    fun setViewModel(b: BombViewModel) {
        viewModel = b
    }

    class GridItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {

            val params = view.layoutParams as RecyclerView.LayoutParams

            // A negative layout position, such as RecyclerView.NO_POSITION (-1), gets zero
            // offsets.
            if (params.viewLayoutPosition < 0) {
                outRect.set(0, 0, 0, 0)
                return
            }


            //设置间隔
            val hSpace: Int = ViewUtil.dp2px(5f)
            val vSpace = ViewUtil.dp2px(14f)
            // Uses ViewUtil.dp2px(14f) on the left and right, ViewUtil.dp2px(5f) on top and nothing at the
            // bottom.
            outRect.set(vSpace, hSpace, vSpace, 0)
        }
    }
}
