/*
 * Builds an end-of-call summary screen with the signed-in user's name and avatar, plus an earnings
 * panel that is filled from the view model's record data. initView subscribes to recordLiveData2,
 * and every non-null record reveals and fills the time and gain TextViews. setViewData binds the
 * header, makes the OK button close the screen, and hands off to onRoomInactive when
 * PeiLiaoRoomManager reports no active room.
 */
package com.quararen.peiliao.call.page.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quararen.imageloader.ImageLoader
import com.quararen.peiliao.R
import com.quararen.peiliao.call.vm.CalledViewModel
import com.quararen.peiliao.mgr.PeiLiaoRoomManager
import com.quararen.peiliao.newvm.BaseVmActivity
import com.quararen.peiliao.newvm.viewModelFor
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.StatusBarUtils
import de.hdodenhof.circleimageview.CircleImageView

class LiverEndActivity : BaseVmActivity() {

    companion object {
        /**
         * The flag id travels as a string extra under the key "flagId".
         */
        fun start(context: Context, flagId: String) {
            val intent = Intent(context, LiverEndActivity::class.java)
            val bundle = Bundle()
            bundle.putString("flagId", flagId)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    private val viewModel: CalledViewModel by lazy { viewModelFor(CalledViewModel::class.java) }
    override fun initView(contentView: View?) {
        // A null emission leaves all four views untouched, so the panel only changes once a real
        // record arrives.
        viewModel.recordLiveData2.observe(this) {
            if (it != null) {
                findViewById<TextView>(R.id.tvCoins).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvLiveGain).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvChatGain).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvTime).visibility = View.VISIBLE

                // An empty or null time_span keeps whatever text tvTime already has, while the
                // three gain lines are rewritten on every record.
                if (!TextUtils.isEmpty(it.time_span)) {
                    findViewById<TextView>(R.id.tvTime).text = it.time_span
                }
                // Each gain string resource is a format pattern, and the raw field value fills its
                // single argument slot.
                findViewById<TextView>(R.id.tvLiveGain).text =
                    String.format(getString(R.string.gift_gain), it.live_gain)
                findViewById<TextView>(R.id.tvChatGain).text =
                    String.format(getString(R.string.chat_gain), it.chatting_gain)
                findViewById<TextView>(R.id.tvCoins).text =
                    String.format(getString(R.string.called_earn), it.total_gain)
            }
        }
    }

    override fun onActivityCreateStart() {
        super.onActivityCreateStart()
        StatusBarUtils.hideState(this, 0)
    }

    override fun requestLayoutId(): Int {
        return R.layout.peiliao_activity_liver_call_end
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // With no user info, the avatar path falls back to "", which is passed to both image loads
        // below.
        val peerAvatar = UserInfoManager.getUserInfo()?.avatar ?: ""
        val peerNickName = UserInfoManager.getUserName()
        findViewById<TextView>(R.id.tvAnchorName).text = peerNickName
        ImageLoader.with(this).load(peerAvatar)
            .placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small).into(findViewById<CircleImageView>(R.id.ivAvatar))
        // The cover reuses the same avatar path but sets no placeholder or error drawable.
        ImageLoader.with(this).load(peerAvatar).into(findViewById<ImageView>(R.id.ivCover))

        findViewById<TextView>(R.id.btOk).setOnClickListener {
            finish()
        }
        // This runs after the header and button are bound, so onRoomInactive sees a populated
        // screen.
        if (!PeiLiaoRoomManager.isRoomActive()) {
            onRoomInactive()
        }
    }

}
