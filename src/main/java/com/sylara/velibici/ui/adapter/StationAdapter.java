package com.sylara.velibici.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.sylara.a.a.a.c;
import com.sylara.velibici.R;
import com.sylara.velibici.core.model.FavoriteWrapper;
import com.sylara.velibici.ui.favorite.StationDetailHolder;
import com.sylara.velibici.ui.favorite.FavoriteListHolder;
import com.sylara.velibici.ui.view.FavoriteStationsView;

import java.util.ArrayList;

/**
 * Holds FavoriteWrapper entries and regular station items together in one list of plain objects.
 */
public class StationAdapter extends c<Object> {

    public StationAdapter() {
        super(R.layout.item_station, StationDetailHolder.class, new ArrayList<>());
    }

    // View type 0 is the favorites block, 1 a regular station item
    @Override
    public int a(int position) {
        // Null or any object that is not a FavoriteWrapper maps to type 1.
        Object object = g(position);
        if (object instanceof FavoriteWrapper) {
            return 0;
        }
        return 1;
    }

    @Override
    public View d(ViewGroup parent, int viewType) {
        // Unknown view types fall through to case 1 and the superclass. Keep these cases in step
        // with the ones in i().
        switch (viewType) {
            default:
            case 1:
                return super.d(parent, viewType);
            case 0:
                return new FavoriteStationsView(parent.getContext());
        }
    }

    @Override
    public Class<? extends com.sylara.a.a.c.a_2<?>> i(int viewType) {
        switch (viewType) {
            default:
            case 1:
                return super.i(viewType);
            case 0:
                return FavoriteListHolder.class;
        }
    }
}
