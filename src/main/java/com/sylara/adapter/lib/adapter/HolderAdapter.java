/*
 * RecyclerView adapter that inflates one layout per row and pairs each row view with a BaseHolder
 * built by reflection. onCreateViewHolder creates the view and its holder together.
 * onBindViewHolder passes the item to the holder and sets a click listener that looks the item up
 * again when clicked. The list is the caller's own object, not a copy: insertItem, moveItem and
 * removeItem edit it and then send the matching RecyclerView notification.
 */
package com.sylara.adapter.lib.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylara.adapter.lib.holder.BaseHolder;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * RecyclerView adapter over a list of items. Each item view is bound by a BaseHolder created
 * through the holder class's (View) constructor.
 */
public class HolderAdapter<T> extends RecyclerView.Adapter<HolderViewHolder<T>> {

    private final int layoutId;
    private final Class<? extends BaseHolder<?>> holderClass;
    private final List<T> items;
    private HolderViewHolder.OnItemClickListener<T> onItemClickListener;

    public HolderAdapter(int layoutId, Class<? extends BaseHolder<?>> holderClass, List<T> items) {
        this.layoutId = layoutId;
        this.holderClass = holderClass;
        this.items = items;
    }

    public View onCreateItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    /**
     * viewType is ignored here, so every row gets the same holder class.
     */
    public Class<? extends BaseHolder<?>> getHolderClass(int viewType) {
        return holderClass;
    }

    @Override
    @SuppressWarnings("unchecked")
    public HolderViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = onCreateItemView(parent, viewType);
        try {
            // getConstructor finds only a public constructor taking exactly one View. The cast is
            // unchecked because the class is typed with a wildcard.
            BaseHolder<T> holder = (BaseHolder<T>) getHolderClass(viewType).getConstructor(View.class).newInstance(view);
            return new HolderViewHolder<>(view, holder);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            // Any reflection failure, including an exception thrown inside the holder's
            // constructor, becomes one unchecked exception that names the view type.
            throw new IllegalStateException("Cannot create holder for view type " + viewType, e);
        }
    }

    @Override
    public void onBindViewHolder(final HolderViewHolder<T> viewHolder, int position) {
        final T item = getItem(position);
        viewHolder.getHolder().bind(item, position);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than captured at bind time, because
                // later inserts, moves and removals shift it. NO_POSITION means the row no longer
                // maps to an item.
                int current = viewHolder.getAdapterPosition();
                if (onItemClickListener != null && current != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(viewHolder, view, getItem(current), current);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public List<T> getItems() {
        return items;
    }

    public void setOnItemClickListener(HolderViewHolder.OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    public void insertItem(int position, T item) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Removing first shifts the later indices. For [A, B, C, D], moving 0 to 2 gives [B, C, D]
        // and then [B, C, A, D], so A ends at toPosition, as notifyItemMoved reports.
        items.add(toPosition, items.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }
}
