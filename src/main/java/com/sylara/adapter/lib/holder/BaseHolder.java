/*
 * Base for binding one item to a fixed item view. Subclasses implement updateView, and bind stores
 * the item before calling it, so getObject already returns the new item inside updateView.
 */
package com.sylara.adapter.lib.holder;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * Binds one item of type T to an item view. bind keeps the item and hands it to updateView.
 */
public abstract class BaseHolder<T> {

    private final View itemView;
    /**
     * Null until bind is first called.
     */
    private T object;

    public BaseHolder(View itemView) {
        this.itemView = itemView;
    }

    public void bind(T object, int position) {
        this.object = object;
        updateView(getContext(), object);
    }

    protected abstract void updateView(Context context, T data);

    public T getObject() {
        return object;
    }

    public View getItemView() {
        return itemView;
    }

    public View findViewById(int id) {
        return itemView.findViewById(id);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public Resources getResources() {
        return itemView.getResources();
    }
}
