/*
 * Fills a station detail card with a title, bike and slot labels, a favorite box and placeholder
 * icons. A StationInfoPresenter built around a StationStatusPresenter and this view pushes values
 * in through the FilterContract.View setters, and the favorite box sends its new state back
 * through onFavoriteToggled.
 */
package com.sylara.velibici.ui.favorite;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.sylara.adapter.lib.TextHelper;
import com.sylara.mvp.view.BaseView;
import com.sylara.velibici.R;
import com.sylara.velibici.core.model.Station;
import com.sylara.velibici.ui.icon.GreenIconDrawable;
import com.sylara.velibici.ui.icon.StationIconDrawable;
import com.sylara.velibici.ui.contract.FilterContract;
import com.sylara.velibici.ui.presenter.StationStatusPresenter;
import com.sylara.velibici.ui.mvp.presenter.StationInfoPresenter;

public class StationDetailHolder extends BaseView<Station, FilterContract.Listener> implements FilterContract.View {

    public StationDetailHolder(View v) {
        super(v);

        setupPlaceholderImages();

        CheckBox favoriteCheckbox = (CheckBox) findViewById(R.id.favorite_checkbox);
        favoriteCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // isChecked is the box's new state, whether a tap or setFavorite changed it.
                getPresenter().onFavoriteToggled(isChecked);
            }
        });
    }

    @Override
    protected FilterContract.Listener createPresenter() {
        return new StationInfoPresenter(
                new StationStatusPresenter(),
                this);
    }

    @Override
    public void setBikesLabel(CharSequence label) {
        TextHelper.setText(this, R.id.bike_available_label_textview, label);
    }

    @Override
    public void setName(String text) {
        TextHelper.setText(this, R.id.title_textview, text);
    }

    @Override
    public void setSlotsLabel(CharSequence label) {
        TextHelper.setText(this, R.id.slots_available_label_textview, label);
    }

    @Override
    public void setFavorite(boolean favorite) {
        // setChecked notifies the listener from the constructor when the state changes, so this
        // also calls onFavoriteToggled.
        CheckBox favoriteCheckbox = (CheckBox) findViewById(R.id.favorite_checkbox);
        // setChecked with the state the box already has changes nothing and fires no callback;
        // only a real change reaches onFavoriteToggled.
        favoriteCheckbox.setChecked(favorite);
    }

    /**
     * Sets the slot and bike icons if the slot image has none yet.
     */
    private void setupPlaceholderImages() {
        ImageView slotsImageView = (ImageView) findViewById(R.id.slot_imageview);
        // Only the slot image is tested: when it already has a drawable, the bike image is left as
        // it is too, even if that one has none.
        if (slotsImageView.getDrawable() == null) {
            slotsImageView.setImageDrawable(new GreenIconDrawable());
            ImageView stationImageView = (ImageView) findViewById(R.id.bike_imageview);
            stationImageView.setImageDrawable(new StationIconDrawable());
        }
    }

}
