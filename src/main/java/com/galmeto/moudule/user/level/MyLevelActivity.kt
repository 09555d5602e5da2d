/*
 * Shows the signed-in user's level screen: setViewData sets the title and a level-dependent
 * privilege icon, then asks MyLevelViewModel for level data. When that data arrives through
 * userLevelLiveData, observeLiveData passes it to bindLevelInfo, which fills the experience texts,
 * level badge, progress bar and avatar. Nothing is bound until the request succeeds.
 */
package com.galmeto.moudule.user.level

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.UserLevelModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.Utility
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_my_level.*

@Route(path = "/userCenter/userLevel")
class MyLevelActivity : BaseActivity<MyLevelViewModel>(){

    //等级信息加载完成数据设置
    @SuppressLint("SetTextI18n")
    private fun bindLevelInfo(model: UserLevelModel){
        findViewById<TextView>(R.id.tvNowExp).text = model.exp.toString()
        // The target shown is current experience plus nextexp, so nextexp is treated as the
        // experience still needed; for example, exp 30 and nextexp 70 display 100.
        findViewById<TextView>(R.id.tvNextExp).text = "${model.exp + model.nextexp}"
        findViewById<TextView>(R.id.tvNeedExp).text = getString(R.string.next_level)

        //设置等级信息
        if (model.lev <= 100){
            tvUserLevel.text = model.lev.toString()
        }else{
            tvUserLevel.text = ""
        }
        tvUserLevel.setBackgroundResource(Utility.getSmallLevelBg(model.lev))
        var typeFace: Typeface = Typeface.createFromAsset(getAssets(),"DINCond-Bold.otf")
        tvUserLevel.typeface = typeFace

        //设置等级经验进度
        val progress = if(model.nextexp == 0) 0 else model.exp * 100/(model.nextexp + model.exp)
        levelProgressBar.progress = progress

        // Colour bands by level are 0–29, 30–59, 60–89 and 90–99. Anything else, including 100 and
        // up or a negative level, takes the last drawable. Level 45 picks the second band.
        when {
            model.lev in 0..29 -> levelProgressBar.progressDrawable = resources.getDrawable(R.drawable.level_50b4ff_progressbar)
            model.lev in 30..59 -> levelProgressBar.progressDrawable = resources.getDrawable(R.drawable.level_0cd986_progressbar)
            model.lev in 60..89 -> levelProgressBar.progressDrawable = resources.getDrawable(R.drawable.level_d741ff_progressbar)
            model.lev in 90..99 -> levelProgressBar.progressDrawable = resources.getDrawable(R.drawable.level_ff2e87_progressbar)
            else ->{
                levelProgressBar.progressDrawable = resources.getDrawable(R.drawable.level_ff4c24_progressbar)
            }
        }

        // The avatar comes from the cached UserInfoManager.userInfo, not from the level model; a
        // null user or a failed load shows the default circle.
        ImageLoader.with(this)
            .load(UserInfoManager.userInfo?.avatar)
            .placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .into(circleImageView)
        }

    override fun observeLiveData() {
        viewModel.userLevelLiveData.observe(this, Observer { model ->
            model?.let {
                bindLevelInfo(model)
            }
        })
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle(getString(R.string.my_level))
        val userInfo = UserInfoManager.userInfo
        // The icon and text colour switch at level 35 using the cached user info, which can differ
        // from the lev that the request later delivers.
        if(userInfo != null && userInfo.level >= 35){
            findViewById<ImageView>(R.id.roomIconImg).setImageResource(R.drawable.mylevel_icon_privilege_gold_3)
            findViewById<TextView>(R.id.tvMyLevel11).setTextColor(resources.getColor(R.color.color_5b5b5b))
        }

        //请求
        viewModel.fetchUserLevel()
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_my_level
    }
}
