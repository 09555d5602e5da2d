/*
 * Wraps a list for TagFlowLayout, which asks for the count, fetches each item and has the subclass
 * build its view. A null list counts as empty.
 */
package com.galmeto.base.widget.flowlayout;

import android.view.View;

import com.galmeto.base.widget.FlowLayout;

import java.util.List;

/**
 * Makes the tag views of a TagFlowLayout from a list.
 */
public abstract class TagAdapter<T> {

    private final List<T> datas;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
