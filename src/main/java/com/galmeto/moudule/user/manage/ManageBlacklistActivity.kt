/*
 * Blacklist screen for a room: it reuses the shared list layout, hides the add button, and loads,
 * searches and removes users under the "blacklist" type for the roomUid passed in by the route.
 */
package com.galmeto.moudule.user.manage

import android.view.View
import android.view.inputmethod.EditorInfo
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.quararen.toast.ToastUtil
import com.galmeto.base.bean.ManagerModel
import com.galmeto.base.utils.Utility
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_setting_manage.*
import kotlin.jvm.JvmField

@Route(path = "/userCenter/manage/blacklistManager")
class ManageBlacklistActivity : BaseManageSetActivity<ManageSetViewModel>(){
    @Autowired(required = true)
    @JvmField
    var roomUid : String? = null

    override fun loadData() {
        // Requests the list for roomUid under the blacklist type; roomUid must already be
        // injected, or the !! throws.
        viewModel.loadManageList(roomUid!!, 1, "blacklist")
    }

    override fun initViews() {
        setTitle(getString(R.string.black_list))
        tvManageTip.text = getString(R.string.manage_blacklist_tip)
        tvAddManager.visibility = View.GONE
        etSearchUid.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Only non-empty numeric input starts a search; any other input shows a toast
                // asking for a user ID. Returning true marks the search action as handled, and
                // other editor actions return false so default handling continues.
                if (etSearchUid.text.toString() != "" && Utility.isNumeric(etSearchUid.text.toString())) {
                    viewModel.searchManageUser(roomUid!!, 1, "blacklist", etSearchUid.text.toString())
                }else{
                    ToastUtil.show(this, "请输入用户ID")
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    override fun removeItem(model: ManagerModel) {
        // The row leaves the list only once the ViewModel emits the removed model on
        // removeLiveData.
        viewModel.removeManageUser(roomUid!!, 1, "blacklist", model)
    }

}
