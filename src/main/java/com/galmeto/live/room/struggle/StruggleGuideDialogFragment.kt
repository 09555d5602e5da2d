/*
 * Shows a full-height, two-step game guide whose back key is intercepted. The first page's next
 * controls reveal the second page and call onNextClicked. On the second page, the next text clears
 * the first-game flag and dismisses. Tapping the second page's background asks the view model for
 * game time, and the observed result either confirms the order through the listener and dismisses,
 * or keeps the dialog open and shows a toast.
 */
package com.galmeto.live.room.struggle

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders

import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.LhdGameTimeModel
import com.galmeto.live.R

class StruggleGuideDialogFragment : BaseDialogFragment(), View.OnClickListener {

    init {
        applyGravityStyle(GravityEnum.HeightFullScreen)
        applyCancelable(false)
    }

    private lateinit var auid: String
    private lateinit var entermodel: EntenModel
    /**
     * Must be set through bindListener before a next click or a loaded game time reaches it, or
     * the lateinit access throws.
     */
    lateinit var listener: OpenGameListener
    lateinit var viewModel: StruggleViewModel

    interface OpenGameListener {
        fun onNextClicked()
        fun onOrderConfirmed()
    }

    companion object {
        fun newInstance(
            liveId: String,
            enternModel: EntenModel
        ): StruggleGuideDialogFragment {
            val fragment =
                StruggleGuideDialogFragment()
            val args = Bundle()
            args.putSerializable("entermodel", enternModel)
            args.putString("liveId", liveId)
            fragment.arguments = args
            return fragment
        }
    }

    fun bindListener(listener: OpenGameListener) {
        this.listener = listener
    }

    private fun onGameTimeChanged(model: LhdGameTimeModel?) {
        model?.run {
            var is_order: Int? = model?.isIs_order()
            // A null isIs_order value fails this test and is treated as not ordered. Both branches
            // clear the first-game flag, but only a value of 1 notifies the listener and closes
            // the guide.
            if (is_order==1) {
                listener.onOrderConfirmed()
                entermodel.setIsFirstGame(0)
                dismiss()
            } else {
                entermodel.setIsFirstGame(0)
                ToastUtil.show(AppCache.getApp(), getString(R.string.current_game_over))
            }
        }
    }

    private fun isBackKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true for the back key consumes it, so the dialog stays open. Other keys fall
        // through to default handling.
        return keyCode == KeyEvent.KEYCODE_BACK
    }

    override fun createViewModelAndObserveLiveData() {
        viewModel =
            ViewModelProviders.of(this).get(StruggleViewModel::class.java)
        viewModel.gameTimeLiveData.observe(this, androidx.lifecycle.Observer {
            onGameTimeChanged(
                it
            )
        })
    }

    override fun getViewLayoutId(): Int {
        // 拦截返回键，引导页不能被返回键关闭
        dialog?.setOnKeyListener { dialog, keyCode, event -> isBackKey(dialog, keyCode, event) }
        return R.layout.fragment_struggle_guide
    }


    override fun init() {
        arguments?.run {
            // Without arguments both lateinit fields stay unset, and later clicks or results
            // throw. A missing liveId yields an empty string.
            auid = getString("liveId", "")
            entermodel = getSerializable("entermodel") as EntenModel
        }
        requireView().findViewById<ImageView>(
            R.id.lhd_iv_next
        ).setOnClickListener(this)
        requireView().findViewById<TextView>(
            R.id.lhd_tv_next
        ).setOnClickListener(this)
        requireView().findViewById<TextView>(
            R.id.lhd_tv_next_second
        ).setOnClickListener(this)
        requireView().findViewById<ImageView>(
            R.id.lhd_iv_second_bg
        ).setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        val viewid: Int? = v?.id

        // && binds tighter than ||, so this is true for either of the first page's two next views.
        val isNextClicked = viewid != null && (viewid == R.id.lhd_iv_next)
                || viewid != null && (viewid == R.id.lhd_tv_next)
        if (isNextClicked) {
            requireView().findViewById<View>(R.id.lhd_guide_first).visibility =
                View.GONE
            requireView().findViewById<ConstraintLayout>(
                R.id.lhd_guide_second
            ).visibility = View.VISIBLE
            listener.onNextClicked()
        } else {
            // Closing from the second page skips the game-time request entirely and only clears
            // the first-game flag.
            if (viewid != null && (viewid == R.id.lhd_tv_next_second)) {
                requireView().findViewById<ConstraintLayout>(
                    R.id.lhd_guide_second
                ).visibility = View.GONE
                entermodel.setIsFirstGame(0)
                dismiss()
            } else {
                if (viewid != null && (viewid == R.id.lhd_iv_second_bg)) {
                    // This only starts the request. The outcome arrives later through
                    // gameTimeLiveData and is handled by onGameTimeChanged.
                    viewModel.loadGameTime(auid)
                }
            }
        }

    }

}
