/*
 * Adapter for a list that mixes two kinds of item. FavoriteWrapper items are drawn as a
 * FavoriteStationsView with a FavoriteListHolder, and all other items are drawn from item_station
 * with a StationDetailHolder. getItemViewType picks the type for each item, and onCreateItemView
 * and getHolderClass map that type to its view and its holder.
 */
package com.sylara.velibici.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.sylara.adapter.lib.adapter.HolderAdapter;
import com.sylara.adapter.lib.holder.BaseHolder;
import com.sylara.velibici.R;
import com.sylara.velibici.core.model.FavoriteWrapper;
import com.sylara.velibici.ui.favorite.StationDetailHolder;
import com.sylara.velibici.ui.favorite.FavoriteListHolder;
import com.sylara.velibici.ui.view.FavoriteStationsView;

import java.util.ArrayList;

public class StationAdapter extends HolderAdapter<Object> {

    /**
     * Starts empty, with item_station and StationDetailHolder as the defaults that view type 1
     * falls back to.
     */
    public StationAdapter() {
        super(R.layout.item_station, StationDetailHolder.class, new ArrayList<>());
    }

    // View type 0 is the favorites block, 1 a regular station item
    @Override
    public int getItemViewType(int position) {
        Object object = getItem(position);
        if (object instanceof FavoriteWrapper) {
            return 0;
        }
        return 1;
    }

    @Override
    public View onCreateItemView(ViewGroup parent, int viewType) {
        // Unknown view types fall through to case 1 and the superclass. Keep these cases in step
        // with the ones in getHolderClass().
        switch (viewType) {
            default:
            case 1:
                return super.onCreateItemView(parent, viewType);
            case 0:
                return new FavoriteStationsView(parent.getContext());
        }
    }

    @Override
    public Class<? extends BaseHolder<?>> getHolderClass(int viewType) {
        switch (viewType) {
            default:
            case 1:
                return super.getHolderClass(viewType);
            case 0:
                return FavoriteListHolder.class;
        }
    }
}
