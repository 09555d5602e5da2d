/*
 * Abstract base that keeps the adapter it was built with, offers empty onAttached and onDetached
 * hooks to override, and leaves binding data at a position to subclasses.
 */
package com.galmeto.module.chat.vh;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class RecyclerViewHolder<T extends RecyclerView.Adapter, V extends BaseViewHolder, K> {

    private final T adapter;

    public RecyclerViewHolder(T adapter) {
        this.adapter = adapter;
    }

    public T getAdapter() {
        return adapter;
    }

    public void onAttached() {
    }

    public void onDetached() {
    }

    public abstract void bind(V holder, K data, int position);
}
