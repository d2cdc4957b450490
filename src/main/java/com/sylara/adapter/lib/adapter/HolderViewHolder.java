/*
 * RecyclerView ViewHolder that carries the BaseHolder made for its item view, so the adapter binds
 * items through getHolder. OnItemClickListener receives the row, the clicked view, the item and
 * its current position.
 */
package com.sylara.adapter.lib.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sylara.adapter.lib.holder.BaseHolder;

/**
 * RecyclerView holder carrying the BaseHolder that binds its item view.
 */
public class HolderViewHolder<T> extends RecyclerView.ViewHolder {

    public interface OnItemClickListener<T> {
        void onItemClick(HolderViewHolder<T> viewHolder, View view, T item, int position);
    }

    private final BaseHolder<T> holder;

    public HolderViewHolder(View itemView, BaseHolder<T> holder) {
        super(itemView);
        this.holder = holder;
    }

    public BaseHolder<T> getHolder() {
        return holder;
    }
}
