/*
 * Binds a FavoriteWrapper row by passing its stations to the item view, which must be a
 * FavoriteStationsView.
 */
package com.sylara.velibici.ui.favorite;

import android.content.Context;
import android.view.View;

import com.sylara.adapter.lib.holder.BaseHolder;
import com.sylara.velibici.core.model.FavoriteWrapper;
import com.sylara.velibici.ui.view.FavoriteStationsView;

public class FavoriteListHolder extends BaseHolder<FavoriteWrapper> {

    public FavoriteListHolder(View v) {
        super(v);
    }

    /**
     * The cast throws ClassCastException if the holder was built around any other view.
     */
    @Override
    protected void updateView(Context ctx, FavoriteWrapper item) {
        ((FavoriteStationsView)getItemView()).setStations(item.getStations());
    }
}
