/*
 * Lists report reasons and keeps a single choice. A row click toggles that row's icon, stores the
 * item in selectedItem, and remembers the icon in selectedView so the previous pick can be
 * cleared. ReportActivity reads selectedItem on confirm.
 */
package com.quararen.peiliao.report

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.peiliao.R
import com.galmeto.base.bean.ReportReasonItem

class ReportReasonAdapter :
    BaseQuickAdapter<ReportReasonItem, BaseViewHolder>(R.layout.item_report_reason, ArrayList()) {

    /**
     * Null means no reason is chosen.
     */
    var selectedItem: ReportReasonItem? = null
    var selectedView: View? = null

    override fun convert(helper: BaseViewHolder, item: ReportReasonItem) {
        helper.itemView.findViewById<TextView>(R.id.tvReportStr).text = item.name
        // For example, tap A to select A; tap B to select B and clear A's icon; tap B again to
        // leave nothing selected.
        helper.itemView.setOnClickListener {
            if (!it.findViewById<ImageView>(R.id.ivReportId).isSelected) {
                selectedItem = item
                it.findViewById<ImageView>(R.id.ivReportId).isSelected = true
                // selectedView still points at the previous pick here, so it must be cleared
                // before being replaced.
                selectedView?.run { isSelected = false }
                selectedView = it.findViewById(R.id.ivReportId)
            } else {
                // Tapping the selected row deselects it and clears both fields.
                selectedItem = null
                it.findViewById<ImageView>(R.id.ivReportId).isSelected = false
                selectedView = null
            }
        }
    }
}
