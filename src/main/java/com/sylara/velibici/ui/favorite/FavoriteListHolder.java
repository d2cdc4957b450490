package com.sylara.velibici.ui.favorite;

import android.content.Context;
import android.view.View;

import com.sylara.velibici.core.model.FavoriteWrapper;
import com.sylara.velibici.ui.view.FavoriteStationsView;

public class FavoriteListHolder extends com.sylara.a.a.c.a_2<FavoriteWrapper> {

    public FavoriteListHolder(View v) {
        super(v);
    }

    @Override
    protected void a(Context ctx, FavoriteWrapper item) {
        ((FavoriteStationsView)B()).setListFull(item.getStations());
    }
}
