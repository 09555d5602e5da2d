package com.galmeto.moudule.user.vip

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.moudule.user.R

/**
 * Grid of a noble tier's privileges: each shows its icon and name, lit when the tier grants it.
 */
class PrivilegeAdapter : BaseQuickAdapter<PrivilegeAdapter.Privilege, BaseViewHolder>(R.layout.item_privilege) {

    class Privilege(val name: String, val iconRes: Int) {
        var selected = false
    }

    override fun convert(helper: BaseViewHolder, item: Privilege) {
        helper.setText(R.id.tvPrivilegeName, item.name)
            .setImageResource(R.id.ivPrivilegeIcon, item.iconRes)
        // The select_privlege_ icons are selectors: the selected state draws the lit icon.
        helper.getView<android.view.View>(R.id.ivPrivilegeIcon).isSelected = item.selected
    }
}
