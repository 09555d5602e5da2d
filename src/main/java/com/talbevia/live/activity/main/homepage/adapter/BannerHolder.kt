/*
 * Builds and binds one page of the banner pager. createView inflates the page layout and keeps it
 * in the view field. bindData then loads the banner image into that page and sets a click handler.
 * A click opens the in-app web route with the banner's title and link, and sends a
 * click-statistics request. createView has to run before bindData, because bindData reads the
 * lateinit view and would throw if it were never set.
 */
package com.talbevia.live.activity.main.homepage.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.talbevia.live.R
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.ibanner.interfaces.ViewPagerHolder
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.prouter.PRouter
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity

class BannerHolder : ViewPagerHolder<BannerModel> {
    /**
     * Holds the page view from the latest createView call; bindData looks up the image view inside
     * it and attaches the click listener to it.
     */
    lateinit var view: View

    override fun createView(context: Context): View {
        LayoutInflater.from(context).inflate(R.layout.item_banner, null, false)
            .also {
                view = it
            }
        return view
    }

    override fun bindData(context: Context, position: Int, data: BannerModel) {
        val imgv = view.findViewById<View>(R.id.iv_banner_img) as ImageView
        Glide.with(context).load(data.img).into(imgv)
        view.setOnClickListener {
            var webTransportModel = WebTransportModel()
            webTransportModel.title = data.title
            webTransportModel.url = data.href
            // The model travels as a Serializable extra under the key web_url_model, and its title
            // and href come from the data bound to this page.
            PRouter.navigate(context, ARouter.getInstance().build("/web/web").withSerializable("web_url_model", webTransportModel))
            // report the banner click with statistics type "6"
            ReposityManager.get().obtainRepository(UserReposity::class.java).liveListStatistics(UserInfoManager.userId, "6", data.id).subscribe({}, {})
        }
    }
}
