/*
 * Shows the end-of-broadcast summary for the host. ARouter fills the live model, viewer count and
 * duration from the navigation extras, and setViewData draws the blurred cover, avatar, name,
 * duration and viewer count from them. It then asks the view model for the final stats.
 * observeLiveData sends the endLiveData reply to updateLiveStats, which fills share count,
 * earnings and today's live time.
 */
package com.galmeto.live.room.LiverActivity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.EndLiveModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.GlideBlurformation
import com.galmeto.live.R

import de.hdodenhof.circleimageview.CircleImageView

import kotlin.jvm.JvmField

/**
 * 直播结束页
 */
@Route(path = "/liveroom/EndLiveActivity")
class AnchorLivingEndActivity : BaseActivity<LivingEndViewModel>() {
    @Autowired(required = true)
    @JvmField
    var liveModel: LiveModel? = null

    @Autowired(required = true)
    @JvmField
    var watchCount: String? = null

    @Autowired(required = true)
    @JvmField
    var liveSpanTime: String? = null

    override fun isToolBarEnable(): Boolean {
        return false
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_anchor_living_end

    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Must run before any read of liveModel, watchCount or liveSpanTime; before it they are
        // still null and every view would get empty data.
        ARouter.getInstance().inject(this)
        UserInfoManager.setLivingRoom(false)
        // Blurs the cover with radius 20. The ?. chain passes null to Glide when liveModel is
        // missing.
        Glide.with(this)
            .load(liveModel?.cover)
            .apply(RequestOptions.bitmapTransform(GlideBlurformation(this, 20)))
            .into(findViewById<ImageView>(R.id.ivCover))
        ImageLoader.with(this)
            .placehold(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .load(liveModel?.host?.avatar)
            .into(findViewById<CircleImageView>(R.id.ivAnchorAvatar))

        findViewById<TextView>(R.id.tvUserName).setText(liveModel?.host?.username ?: "")
        findViewById<TextView>(R.id.tvLiveTime).setText(liveSpanTime)
        findViewById<TextView>(R.id.tvWatchNum).setText(watchCount)

        // Missing extras are sent as "0". The reply comes back through endLiveData to
        // updateLiveStats, not as a return value.
        viewModel.requestEndLive(watchCount?:"0",liveSpanTime?:"0")
        findViewById<Button>(R.id.btnOK).setOnClickListener {
            onOkClicked(it)
        }
    }

    private fun onOkClicked(view: View) {
        finish()
    }

    override fun observeLiveData() {
        viewModel.endLiveData.observe(this, Observer { updateLiveStats(it) })
    }

    /**
     * The apply receiver makes shareNum, currentLiveGain and todayTimeSpan the EndLiveModel's own
     * properties. A null reply leaves those three views as the layout set them.
     */
    private fun updateLiveStats(it: EndLiveModel?) {
        it?.apply {
            findViewById<TextView>(R.id.tvShareNum).setText(shareNum)
            findViewById<TextView>(R.id.tvEarnings).setText(currentLiveGain)
            findViewById<TextView>(R.id.tvLiveTimeToday).setText(todayTimeSpan)
        }

    }


}
