/*
 * Bottom dialog that lets the host switch between three games, coded 0 "sg", 1 "lhd" and 2 "zjh".
 * The current code lives both in selectedGame and in the "whichgame" preference, and init
 * highlights the row from the stored value. Tapping a different row opens a confirm dialog whose
 * positive button calls viewModel.changeGame with the string code. Local state changes only when
 * the view model's changeGameLivedata delivers the server reply. onGameTypeChanged then maps the
 * reply back to its number, redraws the highlight, stores it and broadcasts a change message to
 * the chat room.
 */
package com.galmeto.live.room.LiverActivity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.SpUtil
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.msg.MessageSender
import com.galmeto.im.TCChatRoomMgr
import com.galmeto.live.R
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack

import org.json.JSONObject

class ChooseGameDialog:BaseDialogFragment() {
    /**
     * Runs at construction, so cancelability and bottom gravity are set before the base class
     * shows the dialog.
     */
    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Bottom)
    }

    /**
     * Same numbering as the "whichgame" preference and the "gametype" message field. It starts at
     * 0 until init reads the stored value.
     */
    private var selectedGame = 0
    /**
     * Assigned in createViewModelAndObserveLiveData. The confirm callback in showGameDialog uses
     * it, so it must exist before any positive click.
     */
    lateinit var viewModel: ChooseGameViewModel
    val messageSender = MessageSender()
    companion object {
        // The arguments bundle is empty, so the dialog takes no parameters.
        fun createInstance(): ChooseGameDialog {
            val args = Bundle()
            val dialog = ChooseGameDialog()
            dialog.arguments =args
            return dialog
        }
    }
    /**
     * Receives the server reply string. Example: "lhd" sets selectedGame to 1, shows the lhd
     * highlight, writes 1 to "whichgame" and sends gametype 1. null or any other string matches no
     * branch and changes nothing.
     */
    private fun onGameTypeChanged(it: String?) {
        when(it) {
            "zjh" -> {
                // 炸金花
                selectedGame = 2
                showZjhSelected()
                SpUtil.get(SPConstant.AppConfig.spName).putInt("whichgame", 2)
                // 发送消息
                sendChangeGameMessage(selectedGame)
            }
            "lhd" -> {
                // 龙虎斗
                selectedGame = 1
                showLhdSelected()
                SpUtil.get(SPConstant.AppConfig.spName).putInt("whichgame", 1)
                // 发送消息
                sendChangeGameMessage(selectedGame)
            }
            "sg" -> {
                // 三国杀
                selectedGame = 0
                showSanguoSelected()
                SpUtil.get(SPConstant.AppConfig.spName).putInt("whichgame", 0)
                sendChangeGameMessage(selectedGame)
            }
        }
    }



    override fun createViewModelAndObserveLiveData() {
        // Scoped to this dialog fragment, and observed with the dialog as lifecycle owner, so
        // replies are delivered only while it is active.
        viewModel = ViewModelProviders.of(this)
            .get(ChooseGameViewModel::class.java)
        viewModel.changeGameLivedata.observe(this,
            Observer { onGameTypeChanged(it) }) // 变换游戏类型
    }

    override fun getViewLayoutId(): Int {
        return R.layout.layout_choose_game
    }

    override fun init() {
        // The lhd row is hidden unless the "canstartlhd" preference is true. The default is false.
        if(!SpUtil.get(SPConstant.AppConfig.spName).getBoolean("canstartlhd",false)) {
            requireView().findViewById<RelativeLayout>(R.id.rl_lhd).visibility = View.GONE
        }
        // A stored value outside 0 to 2 falls through the when and leaves no row highlighted.
        selectedGame = SpUtil.get(SPConstant.AppConfig.spName).getInt("whichgame",0)
        when(selectedGame) {
            0->{
                showSanguoSelected()
            }
            1->{
                showLhdSelected()
            }
            2->{
                showZjhSelected()
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_sanguo).setOnClickListener { onSanguoClicked(it)}
        requireView().findViewById<RelativeLayout>(R.id.rl_lhd).setOnClickListener { onLhdClicked(it)}
        requireView().findViewById<RelativeLayout>(R.id.rl_zjh).setOnClickListener { onZjhClicked(it)}

    }

    /**
     * Tapping the game already selected does nothing. Only a different game reaches the confirm
     * dialog.
     */
    private fun onSanguoClicked(view: View) {
        if(selectedGame!=0) {
            showGameDialog(0)
        }
    }

    private fun onLhdClicked(view: View) {
        if(selectedGame!=1) {
            showGameDialog(1)
        }
    }

    private fun onZjhClicked(view: View) {
        if(selectedGame!=2) {
            showGameDialog(2)
        }
    }

    /**
     * Each show*Selected method makes exactly one check icon visible and one label white, and
     * turns the other two grey. The colour changes are skipped when context is null, but the icons
     * still change.
     */
    private fun showLhdSelected() {

        requireView().findViewById<ImageView>(R.id.sanguo_iv).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.zjh_iv).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.lhd_iv).visibility = View.VISIBLE
        context?.apply {
            requireView().findViewById<TextView>(R.id.sanguo_tv).setTextColor(ContextCompat.getColor(this,R.color.color_9b9b9b))
            requireView().findViewById<TextView>(R.id.zjh_tv).setTextColor(ContextCompat.getColor(this,R.color.color_9b9b9b))
            requireView().findViewById<TextView>(R.id.lhd_tv).setTextColor(ContextCompat.getColor(this,R.color.white))
        }
    }

    private fun showSanguoSelected() {
        requireView().findViewById<ImageView>(R.id.sanguo_iv).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.lhd_iv).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.zjh_iv).visibility = View.GONE
        context?.apply {
            requireView().findViewById<TextView>(R.id.sanguo_tv).setTextColor(ContextCompat.getColor(this,R.color.white))
            requireView().findViewById<TextView>(R.id.lhd_tv).setTextColor(ContextCompat.getColor(this,R.color.color_9b9b9b))
            requireView().findViewById<TextView>(R.id.zjh_tv).setTextColor(ContextCompat.getColor(this,R.color.color_9b9b9b))
        }

    }

    private fun showZjhSelected() {
        requireView().findViewById<ImageView>(R.id.sanguo_iv).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.lhd_iv).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.zjh_iv).visibility = View.VISIBLE
        context?.apply {
            requireView().findViewById<TextView>(R.id.sanguo_tv).setTextColor(ContextCompat.getColor(this,R.color.color_9b9b9b))
            requireView().findViewById<TextView>(R.id.lhd_tv).setTextColor(ContextCompat.getColor(this,R.color.color_9b9b9b))
            requireView().findViewById<TextView>(R.id.zjh_tv).setTextColor(ContextCompat.getColor(this,R.color.white))
        }
    }

    /**
     * Builds {"gametype": n} and sends it with type 100012 to the room conversation from
     * TCChatRoomMgr. Both callbacks are empty, so success and failure are ignored here.
     */
    private fun sendChangeGameMessage(gameType: Int) {
        val jsonObject = JSONObject()
        jsonObject.put("gametype", gameType)
        messageSender.sendChangeGameMessage(
            TCChatRoomMgr.getInstance().roomConversation, 100012,
            jsonObject.toString(),
            object : TIMValueCallBack<TIMMessage> {
                override fun onError(i: Int, s: String?) {}
                override fun onSuccess(timMessage: TIMMessage?) {}
            }
        )
    }



    private fun showGameDialog(gameType: Int) {

        // Shows nothing when fragmentManager is null. Inside apply, show(this) receives the
        // FragmentManager, while getString still resolves on the fragment.
        fragmentManager?.apply {
            val build: BaseDialogFragment = CommonTipDialog.TipBuild()
                .setTittle(getString(R.string.tip))
                .setContent(getString(R.string.sure_change_game))
                .setPositiveText((getString(R.string.btn_ok)))
                .isNeedCancelBtn(true)
                .setListener(object: BaseDialogFragment.BaseDialogListener {
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                        // Game 1 also needs the "canchangegame" preference (default false).
                        // Without it, a toast is shown for 2000 ms and no request is made.
                        if (gameType == 0) {
                            // 选择三国杀
                            viewModel.changeGame("sg")
                        } else if (gameType == 1) {
                            // 龙虎斗
                            if(SpUtil.get(SPConstant.AppConfig.spName).getBoolean("canchangegame",false)) {
                                viewModel.changeGame("lhd")
                            }else {
                                ToastUtil.showWithDuration(AppCache.getContext(), getString(R.string.sure_to_change_game), 2000);
                            }
                        } else {
                            // 炸金花
                            viewModel.changeGame("zjh")
                        }
                    }

                }).build()
            build.show(this)
        }

    }


    /**
     * Only delegates to the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()

    }
}
