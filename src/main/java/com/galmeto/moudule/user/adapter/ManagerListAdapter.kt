/*
 * Binds ManagerModel rows and compares each row's uid with the logged-in user's uid from
 * UserInfoManager. The matching row gets the owner label and shows the set-manager action. Every
 * other row gets the management label and hides that action. All three action buttons are
 * forwarded to the child-click listener.
 */
package com.galmeto.moudule.user.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.ManagerModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.moudule.user.R

import de.hdodenhof.circleimageview.CircleImageView

/**
 * ManagerListAdapter
 */
class ManagerListAdapter : BaseQuickAdapter<ManagerModel, BaseViewHolder>(R.layout.item_manager_list, mutableListOf()) {

    override fun convert(helper: BaseViewHolder, item: ManagerModel) {
        ImageLoader.with(mContext).load(item.avatar)
                .placeholder(R.drawable.default_circle_small)
                .error(R.drawable.default_circle_small)
                .into(helper.itemView.findViewById<CircleImageView>(R.id.headImg))
        helper.itemView.findViewById<TextView>(R.id.tvRoomName).text = item.nickname
        // Throws if UserInfoManager holds no user, so this list must only be bound while user info
        // is cached.
        val userId = UserInfoManager.getUserInfo()!!.uid
        if (userId == item.uid) {
            helper.itemView.findViewById<TextView>(R.id.tvMyStatus).text = mContext.getString(R.string.house_owner)
            helper.itemView.findViewById<TextView>(R.id.tvSetManager).visibility = View.VISIBLE
        } else {
            helper.itemView.findViewById<TextView>(R.id.tvMyStatus).text = mContext.getString(R.string.housing_management)
            helper.itemView.findViewById<TextView>(R.id.tvSetManager).visibility = View.GONE
        }

        // The click listener is registered even when tvSetManager is hidden; a gone view gets no
        // taps.
        helper.addOnClickListener(R.id.tvSetManager)
        helper.addOnClickListener(R.id.tvDumbManage)
        helper.addOnClickListener(R.id.tvBlacklistManage)
    }
}
