/*
 * Fills the flow from a TagAdapter and keeps the selected positions in an insertion-ordered set.
 * setAdapter rebuilds every child and clears the selection. Each child's click handler calls
 * toggle with its position, which updates the set and the child's selected state, then reports a
 * copy to the listener. A maxSelectCount of zero or less means no limit.
 */
package com.galmeto.base.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galmeto.base.widget.FlowLayout;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Flow of tags from a TagAdapter; a tap selects or deselects a tag (at most maxSelectCount at a
 * time) and reports the selected positions.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter adapter;
    private int maxSelectCount = -1;
    private OnSelectListener onSelectListener;
    /**
     * LinkedHashSet keeps the positions in the order they were picked.
     */
    private final Set<Integer> selected = new LinkedHashSet<>();

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View view = adapter.getView(this, i, adapter.getItem(i));
            // This replaces any click listener the adapter set on the view.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(v, position);
                }
            });
            addView(view);
        }
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public Set<Integer> getSelectedList() {
        // Returns a copy, so callers cannot change the selection held here.
        return new LinkedHashSet<>(selected);
    }

    private void toggle(View view, int position) {
        if (selected.contains(position)) {
            selected.remove(position);
            view.setSelected(false);
        } else {
            // At the limit, a tap on an unselected tag is ignored and nothing is reported: with a
            // limit of 2 and tags 0 and 3 chosen, tapping 5 does nothing until one of them is
            // cleared.
            if (maxSelectCount > 0 && selected.size() >= maxSelectCount) return;
            selected.add(position);
            view.setSelected(true);
        }
        if (onSelectListener != null) onSelectListener.onSelected(new LinkedHashSet<>(selected));
    }
}
