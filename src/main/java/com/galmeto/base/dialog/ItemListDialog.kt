/*
 * Shows a centered list of strings and reports the tapped one. newInstance stores the list in the
 * arguments under "items". init copies it into items, hands it to MyAdapter on the RecyclerView,
 * and on a tap passes the string at that position to the listener's positive callback before
 * dismissing.
 */
package com.galmeto.base.dialog

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.galmeto.base.R

open class ItemListDialog : BaseDialogFragment() {
    lateinit var adapter :MyAdapter
    val items = ArrayList<String>()
     init {
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_list
    }

    override fun init() {
        // With no arguments or no list, the dialog shows an empty list.
        arguments?.getStringArrayList("items")?.let {
            items.addAll(it)
        }
        adapter = MyAdapter()
        requireView().findViewById<RecyclerView>(R.id.dialogList).layoutManager= LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.dialogList).adapter=adapter
        adapter.setNewData(items)
        // The lambda's adapter parameter shadows the field, and the tapped text is read from its
        // data at the given position.
        adapter.setOnItemClickListener { adapter, view, position ->
            mDefaultListener?.onDialogPositiveClick(this, (adapter.data[position]))
            dismiss()
        }
    }

    override fun createViewModelAndObserveLiveData() {
    }

    companion object {
        fun newInstance(items: ArrayList<String>): ItemListDialog {
            val bundle = Bundle();
            bundle.putStringArrayList("items",items)
            val dialog = ItemListDialog();
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Binds each string to the strItem TextView of the item layout. It starts with an empty list,
     * which setNewData replaces.
     */
    inner class MyAdapter() :BaseQuickAdapter<String, BaseViewHolder>(R.layout.items_dialog,ArrayList()) {
        override fun convert(helper: BaseViewHolder, item: String) {
            helper.itemView.findViewById<TextView>(R.id.strItem).text=item

        }

    }


}
