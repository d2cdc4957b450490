/*
 * Gives every list item an equal margin on all four sides, except FavoriteStationsView items,
 * which get no extra offset.
 */
package com.sylara.velibici.ui.decoration;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sylara.velibici.R;
import com.sylara.velibici.ui.view.FavoriteStationsView;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private int margin;

    public ItemSpacingDecoration(Resources resources) {
        // The dimension is resolved to pixels once and rounded, because Rect offsets are whole
        // pixels.
        margin = Math.round(resources.getDimension(R.dimen.margin));
    }

    @Override
    public void getItemOffsets(Rect outRect,
                               View view,
                               RecyclerView parent,
                               RecyclerView.State state) {
        if (!(view instanceof FavoriteStationsView)) {
            outRect.set(margin, margin, margin, margin);
        }
    }

}
