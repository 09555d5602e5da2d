/*
 * Plays a queued entrance banner for users joining a room, where each message is a JSON string
 * describing one user. addEnterMessage appends to a FIFO queue and starts the slide animator if it
 * is idle. Each pass's onAnimationStart takes the queue head, and onAnimationEnd restarts the
 * animator while messages remain, otherwise hiding the banner after one second. initData must
 * attach the listener before messages arrive, or passes run without consuming the queue. Lifecycle
 * hooks pause, resume and cancel the animator.
 */
package com.galmeto.live.room

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.annotation.RequiresApi
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.interfaces.DraweeController
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.widget.dialog.BlackReportViewModel
import com.galmeto.live.R
import kotlinx.android.synthetic.main.fragment_simpleview.*
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 进房动画
 */
class EnterRoomAnimalFragment : BaseFragment<BlackReportViewModel>() {
     lateinit var controller: DraweeController
     private var job:Job?=null
    /**
     * Lazy so outXmlView is looked up on first use, after the layout exists; it slides from 0 to
     * -270dp on the X axis.
     */
    val inRoomAnimal: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(
            outXmlView, "translationX", *floatArrayOf(
                0f,
                -ViewUtil.dp2px(270f).toFloat()
            )
        )
    }

    /**
     * Raw JSON messages waiting for a pass, oldest first.
     */
    var listDataResource = LinkedList<String>()
    override fun requestLayoutId(): Int {
        return R.layout.fragment_simpleview
    }

    override fun initView(view: View?) {

    }

    override fun initData(savedInstanceState: Bundle?) {
        //左右移动动画
        inRoomAnimal!!.setDuration(2500)
        inRoomAnimal!!.setInterpolator(DecelerateInterpolator())
        inRoomAnimal!!.setStartDelay(1)
        // Example with queue [A, B]: start takes A, end sees [B] and restarts, start takes B, end
        // sees an empty queue and schedules the hide.
        inRoomAnimal!!.addListener(object : Animator.AnimatorListener{
            override fun onAnimationEnd(animation: Animator?) {
                if (listDataResource.size > 0) {
                    inRoomAnimal!!.start()
                    inRoomAnimal!!.setStartDelay(1)
                } else {
                    //退场动画
                    job=  lifecycleScope.launch(Dispatchers.Main){
                        delay(1000)
                        outXmlView.visibility=View.GONE
                        simpleview.setImageURI("")
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator?) { }

            // The size check keeps an empty queue from throwing on removeAt(0).
            override fun onAnimationStart(animation: Animator?) {
                outXmlView!!.visibility = View.VISIBLE
                if (listDataResource!!.size > 0) {
                    applyEnterRoom(listDataResource!!.get(0))
                    listDataResource!!.removeAt(0)
                }
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

        })
    }

    override fun setViewData(savedInstanceState: Bundle?) { }

    override fun observeLiveData() { }


    private var headPicUrl = ""
    private var nickName = ""
    private var newAdorable = ""
    private var vipEffects = 0
    /**
     * Fields are set before getLevelUrl runs, because it reads vipEffects and setVipLayout reads
     * nickName and headPicUrl. Missing keys give "" from optString and 0 from optInt.
     */
    private  fun applyEnterRoom(msg:String ) {
        val enterJsonObject = JSONObject(msg)
        val nickname: String = enterJsonObject.optString("nickName")
        this.nickName = nickname
        val level: String = enterJsonObject.optString("level")
        val headPic: String = enterJsonObject.optString("headPic")
        this.headPicUrl = headPic
        val isNewAdorable: String = enterJsonObject.optString("isNewAdorable")
        this.newAdorable = isNewAdorable
        this.vipEffects = enterJsonObject.optInt("isVipEffects")
        controller = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setUri(getLevelUrl(level))
            .setOldController(simpleview.controller).build()
        simpleview.controller = controller
    }

    /**
     * The return inside map exits this function, so the first matching entry wins. With VIP
     * effects, the first entry flagged is_vip_effects == 1 wins regardless of level. Otherwise a
     * level of 15 matches an entry with min 10 and max 20, since both bounds are inclusive. A
     * non-numeric level throws on toInt. A null list or no match returns "" and leaves the layout
     * unchanged.
     */
    private fun getLevelUrl(level: String): String {
        val userLevel = level.toInt()
        EnvironmentConfig.levelEnterAnimalList?.map {
            if (vipEffects == 1) {
                if (it!!.is_vip_effects == 1) {
                    val enterAnimalUrl = it!!.url
                    setVipLayout(false)   //尊享动画
                    return  enterAnimalUrl
                }
            } else {
                if (userLevel >= it!!.min_level && userLevel <= it!!.max_level) {
                    val enterAnimalUrl1 = it!!.url
                    //普通布局
                    setVipLayout(true)
                    return enterAnimalUrl1
                }
            }
        }
        return ""
    }

    //true为普通布局，false为尊享布局
    private fun setVipLayout(boolean: Boolean) {
        if (boolean) {
            tvnickname.visibility = View.VISIBLE
            tvComing.visibility = View.VISIBLE
            tvMilnickname.visibility = View.GONE
            tvBComing.visibility = View.GONE
            ivHeadImg.visibility = View.GONE
            tvnickname!!.setSpeed(1)
            tvnickname!!.setText(nickName)
        } else {
            //尊享动画
            tvnickname.visibility = View.GONE
            tvComing.visibility = View.GONE
            tvMilnickname.visibility = View.VISIBLE
            tvBComing.visibility = View.VISIBLE
            ivHeadImg.visibility = View.VISIBLE
            tvMilnickname.setText(nickName)
            // Glide ties the avatar load to this fragment's lifecycle.
            Glide.with(this).load(headPicUrl)
                .into(ivHeadImg)
        }
    }


    fun cancelAnimal() {
        // The queue is emptied first, so the end callback that cancel fires starts no next pass.
        listDataResource!!.clear()
        if (inRoomAnimal.isRunning) inRoomAnimal!!.cancel()
        // Stops a pending hide from a finished pass.
        job?.cancel()
        // The null check covers a call when the layout view is no longer present.
        if (outXmlView != null) outXmlView!!.visibility = View.GONE
    }

    /**
     * Both branches enqueue. Only an idle animator is started, because a running pass picks up new
     * messages through its end callback. This includes the one-second hide delay, when the
     * animator is already idle.
     */
    fun addEnterMessage(msg: String) {
        if (inRoomAnimal!!.isRunning) {
            listDataResource!!.add(msg)
        } else {
            listDataResource!!.add(msg)
            inRoomAnimal!!.start()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Detached listeners keep later animator callbacks from touching this fragment's views.
        inRoomAnimal.removeAllListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cancelAnimal()
    }


    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onPause() {
        super.onPause()
        if (inRoomAnimal.isRunning) inRoomAnimal!!.pause()
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onResume() {
        super.onResume()
        // Only an animator that onPause left paused is started again here.
        if (inRoomAnimal!!.isPaused()) inRoomAnimal!!.start()
    }

}
