/*
 * Manages one room's managers. loadData fetches page 1 of the list, and the add button and the
 * keyboard's search action both take the typed ID through typedUid before calling the view model
 * with type "manager". Every call relies on roomUid having been delivered by the launching intent.
 */
package com.galmeto.moudule.user.manage

import android.view.inputmethod.EditorInfo
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.quararen.toast.ToastUtil
import com.galmeto.base.bean.ManagerModel
import com.galmeto.base.utils.Utility
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_setting_manage.*
import kotlin.jvm.JvmField

/** A room's managers ("manager"): the owner adds the user whose ID is typed, searches and removes them. */
@Route(path = "/userCenter/manage/setManager")
class ManageManagerActivity : BaseManageSetActivity<ManageSetViewModel>(){
    @Autowired(required = true)
    @JvmField
    var roomUid : String? = null

    override fun loadData() {
        viewModel.loadManageList(roomUid!!, 1, "manager")
    }

    override fun initViews() {
        setTitle(getString(R.string.manage_set_manager))
        tvManageTip.text = getString(R.string.manage_manager_tip)
        tvAddManager.setOnClickListener {
            typedUid()?.let { viewModel.addManageUser(roomUid!!, 1, "manager", it) }
        }
        etSearchUid.setOnEditorActionListener { _, actionId, _ ->
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return@setOnEditorActionListener false
            typedUid()?.let { viewModel.searchManageUser(roomUid!!, 1, "manager", it) }
            true
        }
    }

    /** The typed user ID, or null after a toast when none is typed. */
    private fun typedUid(): String? {
        val uid = etSearchUid.text.toString()
        // Only a non-empty numeric string passes: "1024" is returned, while "12a" or an empty
        // field shows the toast.
        if (uid != "" && Utility.isNumeric(uid)) return uid
        ToastUtil.show(this, "请输入用户ID")
        return null
    }

    override fun removeItem(model: ManagerModel) {
        viewModel.removeManageUser(roomUid!!, 1, "manager", model)
    }
}
