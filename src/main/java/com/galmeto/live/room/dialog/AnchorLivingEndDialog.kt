/*
 * Shows a full-height, non-cancelable end-of-broadcast summary built from a LiveModel, an
 * EndLiveModel and two preformatted strings held in the fragment arguments. newInstance writes
 * those arguments and init() reads them back under the same keys, then fills the cover, avatar,
 * name and statistics views. The OK button finishes the hosting activity rather than only closing
 * the dialog.
 */
package com.galmeto.live.room.dialog

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.EndLiveModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.ext.toTimeCount
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.GlideBlurformation
import com.galmeto.live.R
import de.hdodenhof.circleimageview.CircleImageView

class AnchorLivingEndDialog : BaseDialogFragment() {

    private var liveModel: LiveModel? = null
    private var endModel: EndLiveModel? = null
    private var watchCount: String? = null
    private var liveSpanTime: String? = null
    companion object {
        /**
         * The keys written here must match those read in init(); LiveModel travels as a Parcelable
         * and EndLiveModel as a Serializable.
         */
        fun newInstance(liveModel: LiveModel, endModel: EndLiveModel,watchCount: String,liveSpanTime: String): AnchorLivingEndDialog {
            val args = Bundle()
            args.putParcelable("liveModel", liveModel)
            args.putString("watchCount", watchCount)
            args.putString("liveSpanTime", liveSpanTime)
            args.putSerializable("endModel", endModel)
            val fragment = AnchorLivingEndDialog()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set at construction, so the dialog is not cancelable and fills the height; the exit wired
     * here is the OK button.
     */
    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.HeightFullScreen)
    }

    private fun onOkClicked(view: View) {
        activity?.finish()
    }

    override fun getViewLayoutId(): Int = R.layout.activity_anchor_living_end

    /**
     * Every step goes through requireView(), which throws when the fragment has no view, so this
     * must run after the layout from getViewLayoutId is inflated.
     */
    override fun init() {
        liveModel = arguments?.getParcelable("liveModel")
        watchCount = arguments?.getString("watchCount")
        liveSpanTime = arguments?.getString("liveSpanTime")
        // Without an endModel, the share, earnings and today-time fields keep whatever the layout
        // shows.
        endModel = arguments?.getSerializable("endModel") as EndLiveModel?
        endModel?.let {
            requireView().findViewById<TextView>(R.id.tvShareNum).text = it.shareNum
            requireView().findViewById<TextView>(R.id.tvEarnings).text = String.format(getString(R.string.earnings_number), it.currentLiveGain)
            requireView().findViewById<TextView>(R.id.tvLiveTimeToday).text =
                toTimeCount(it.todayTimeSpan.toInt())
        }
        // Clears the living-room flag once the summary is shown.
        UserInfoManager.setLivingRoom(false)

        // The cover is loaded through GlideBlurformation with 11 as its argument, giving a blurred
        // background.
        Glide.with(this).load(liveModel?.cover).apply(RequestOptions
            .bitmapTransform(GlideBlurformation(context, 11)))
            .into(requireView().findViewById<ImageView>(R.id.ivCover))
        ImageLoader.with(this).placeholder(R.drawable.default_circle_small).failureHolder(R.drawable.default_circle_small)
            .loadUrl(liveModel?.host?.avatar)
            .into(requireView().findViewById<CircleImageView>(R.id.ivAnchorAvatar))
        // A missing host or username shows an empty name instead of the text "null".
        requireView().findViewById<TextView>(R.id.tvUserName).text = liveModel?.host?.username ?: ""

        requireView().findViewById<TextView>(R.id.tvLiveTime).text =liveSpanTime
        requireView().findViewById<TextView>(R.id.tvWatchNum).text =watchCount

        requireView().findViewById<Button>(R.id.btnOK).setOnClickListener(::onOkClicked)
    }

    override fun createViewModelAndObserveLiveData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
