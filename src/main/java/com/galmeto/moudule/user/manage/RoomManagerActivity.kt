package com.galmeto.moudule.user.manage

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.constants.RouterConstant
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.adapter.ManagerListAdapter
import com.quararen.prouter.PRouter

/**
 * The me page's room management: the rooms the user runs or manages (the own room first, marked
 * as owner). Each row opens that room's mute list or blacklist; the owner's row also opens the
 * manager setting.
 */
@Route(path = RouterConstant.User.roomManager)
class RoomManagerActivity : BaseActivity<RoomManagerViewModel>() {
    private val adapter = ManagerListAdapter()

    override fun requestLayoutId(): Int = R.layout.activity_room_manager

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle(getString(R.string.me_room_manager))
        val list = findViewById<RecyclerView>(R.id.recycler_view)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        adapter.setOnItemChildClickListener { _, view, position ->
            val path = when (view.id) {
                R.id.tvSetManager -> RouterConstant.User.setManager
                R.id.tvDumbManage -> RouterConstant.User.setDumbeManage
                else -> RouterConstant.User.setBlacklistManage
            }
            PRouter.navigate(this, ARouter.getInstance().build(path).withString("roomUid", adapter.data[position].uid))
        }
        viewModel.loadRooms()
    }

    override fun observeLiveData() {
        viewModel.roomsLiveData.observe(this) { adapter.setNewData(it) }
    }
}
