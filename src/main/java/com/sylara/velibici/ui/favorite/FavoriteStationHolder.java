/*
 * Shows one favorite station as a row with its name, a bike and slot count badge, and a checked
 * favorite box. A StationSummaryPresenter built around a StationAvailabilityPresenter and this
 * view drives setName and updateCounts through AvailabilityContract.View, and any change of the
 * box is reported back to it.
 */
package com.sylara.velibici.ui.favorite;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.sylara.adapter.lib.TextHelper;
import com.sylara.mvp.view.BaseView;
import com.sylara.velibici.R;
import com.sylara.velibici.core.model.Station;
import com.sylara.velibici.ui.icon.CountBadgeDrawable;
import com.sylara.velibici.ui.contract.AvailabilityContract;
import com.sylara.velibici.ui.presenter.StationAvailabilityPresenter;
import com.sylara.velibici.ui.mvp.presenter.StationSummaryPresenter;

public class FavoriteStationHolder extends BaseView<Station, AvailabilityContract.Listener> implements AvailabilityContract.View {
    public FavoriteStationHolder(View v) {
        super(v);

        // The box is checked before the listener is attached, so construction does not trigger
        // onFavoriteUnchecked. Every row here starts as a favorite.
        CheckBox uncheckView = (CheckBox) findViewById(R.id.favorite_checkbox);
        uncheckView.setChecked(true);
        uncheckView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The new state b is not read, so any change of the box reaches
                // onFavoriteUnchecked.
                getPresenter().onFavoriteUnchecked();
            }
        });
    }

    @Override
    protected AvailabilityContract.Listener createPresenter() {
        return new StationSummaryPresenter(
                new StationAvailabilityPresenter(),
                this);
    }

    @Override
    public void setName(String text) {
        TextHelper.setText(this, R.id.title_textview, text);
    }

    @Override
    public void updateCounts(int bikeCount, int slotCount) {
        ImageView counts = (ImageView) findViewById(R.id.station_imageview);
        Drawable drawable = counts.getDrawable();
        // Reuses the badge already on the image, so repeated count updates only redraw it; a fresh
        // CountBadgeDrawable is made only when the image holds none or another kind of drawable.
        if (!(drawable instanceof CountBadgeDrawable)) {
            drawable = new CountBadgeDrawable(getResources());
        }
        CountBadgeDrawable markerDrawable = (CountBadgeDrawable)drawable;
        markerDrawable.setCounts(bikeCount, slotCount);
        // The favorite flag is always set, since every row in this list is a favorite.
        markerDrawable.setFavorite(true);
        counts.setImageDrawable(drawable);
    }
}
