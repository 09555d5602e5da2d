/*
 * Shows a call summary with the peer's avatar and formatted call duration, and lets the user rate
 * the call. start() packs the peer details, flag id, duration in time and an experience flag into
 * the Intent, and initView reads them back into fields before binding the header. The rating
 * view's confirm callback joins the chosen tag ids and sends them with the score and text through
 * submitEvaluation. setViewData observes the LiveData returned by clearCallbacks and feeds each
 * tag list into the rating view.
 */
package com.quararen.peiliao.call.page.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quararen.imageloader.ImageLoader
import com.quararen.peiliao.R
import com.quararen.peiliao.call.vm.CalledViewModel
import com.quararen.peiliao.mgr.PeiLiaoRoomManager
import com.quararen.peiliao.newvm.BaseVmActivity
import com.quararen.peiliao.newvm.viewModelFor
import com.quararen.peiliao.view.callcommend.CallCommendView
import com.galmeto.base.bean.ChatUserDetail
import com.galmeto.base.utils.StatusBarUtils
import com.galmeto.base.utils.Utility
import de.hdodenhof.circleimageview.CircleImageView

class ViewerCallEndActivity : BaseVmActivity() {

    companion object {
        /**
         * isUseExperience defaults to false, and time is the raw value later passed to
         * Utility.formatTime.
         */
        fun start(
            context: Context,
            peerInfo: ChatUserDetail,
            flagId: String,
            time: Int,
            isUseExperience: Boolean = false
        ) {
            val intent = Intent(context, ViewerCallEndActivity::class.java)
            val bundle = Bundle()
            bundle.putString("flagId", flagId)
            bundle.putBoolean("isUseExperience", isUseExperience)
            bundle.putInt("time", time)
            bundle.putParcelable("peerInfo", peerInfo)
            bundle.putString("flagId", flagId)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    private var peerUid: String = ""
    private var peerAvatar: String = ""
    private var flagId: String = ""
    private var time: Int = 0
    private var isUseExperience: Boolean = false

    private val viewModel: CalledViewModel by lazy { viewModelFor(CalledViewModel::class.java) }
    override fun initView(contentView: View?) {
        // Launching without the extras that start() writes, or without "peerInfo", throws here
        // because both are force-unwrapped.
        val bundle = intent.extras!!
        val peerInfo = bundle.getParcelable<ChatUserDetail>("peerInfo")
        peerUid = peerInfo!!.uid.toString()
        peerAvatar = peerInfo.avatar
        peerInfo.nickname
        // A missing flag id becomes "" rather than null.
        flagId = bundle.getString("flagId") ?: ""
        time = bundle.getInt("time", 0)
        isUseExperience = bundle.getBoolean("isUseExperience", false)

        ImageLoader.with(this).load(peerAvatar)
            .placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small).into(findViewById<CircleImageView>(R.id.ivAvatar))
        ImageLoader.with(this).load(peerAvatar).into(findViewById<ImageView>(R.id.ivCover))

        // The duration goes through Utility.formatTime first, and the result fills the time_call
        // pattern.
        findViewById<TextView>(R.id.tvTime).text =
            String.format(getString(R.string.time_call), Utility.formatTime(time))

        findViewById<CallCommendView>(R.id.callCommendView)
            .setConfirmListener { commenttTagList, text, score ->

                var tagStr = ""
                if (commenttTagList != null) {
                    for (i in 0..commenttTagList.size - 1) {
                        val commentTag = commenttTagList[i]
                        if (i != commenttTagList.size - 1) {
                            tagStr += "${commentTag.id},"
                        } else {
                            tagStr += commentTag.id
                        }
                    }
                }
                // The score is sent as a string, and null comment text is sent as "".
                viewModel.submitEvaluation(score.toString(), tagStr, text ?: "")

            }
        if (!PeiLiaoRoomManager.isRoomActive()) {
            onRoomInactive()
        }
    }

    override fun onActivityCreateStart() {
        super.onActivityCreateStart()
        StatusBarUtils.hideState(this, 0)
    }

    override fun requestLayoutId(): Int {
        return R.layout.peiliao_activity_viewer_call_end
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Each emission is force-unwrapped before populateTags, so a null list throws, and
        // observation follows this activity's lifecycle.
        viewModel.clearCallbacks().observe(this) {
            findViewById<CallCommendView>(R.id.callCommendView).populateTags(it!!)
        }
    }


}
