/*
 * Binds each reason string to the strItem text view of the row layout passed in, while
 * BaseQuickAdapter does the holding and recycling of rows.
 */
package com.galmeto.live.room.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.live.R;

import java.util.List;

/**
 * Rows of the report dialog: one reason per row.
 */
public class DialogReportAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public DialogReportAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.strItem, item);
    }
}
