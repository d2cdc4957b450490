/*
 * Detail panel for one station: it hands the selected station to a presenter and exposes setters
 * that the presenter calls back to fill the name, the bike, e-bike and slot counts, and the
 * favorite flag. All child views are looked up and the presenter is built in onFinishInflate, so
 * setStation and every setter need inflation to have finished first. User actions, a directions
 * tap or a favorite toggle, travel back to the presenter through listeners.
 */
package com.sylara.velibici.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;

import com.sylara.mvp.contract.MvpContract;
import com.sylara.velibici.R;
import com.sylara.velibici.core.model.Station;
import com.sylara.velibici.ui.contract.DetailContract;
import com.sylara.velibici.ui.presenter.StationDetailsPresenter;
import com.sylara.velibici.ui.mvp.presenter.StationDetailPresenter;

public class StationDetailView extends RelativeLayout implements DetailContract.View {

    private TextSwitcher nameSwitcher;
    private TextSwitcher bikesAvailableSwitcher;
    private TextSwitcher ebikesAvailableSwitcher;
    private TextSwitcher slotsAvailableSwitcher;
    private CheckBox favoriteCheckBox;
    /**
     * Null until onFinishInflate creates the presenter; setStation and both listeners dereference
     * it.
     */
    private DetailContract.Listener presenter;
    private View ebikeContainer;

    public StationDetailView(Context context) {
        super(context);
    }

    public StationDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StationDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public StationDetailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setStation(Station station) {
        // The view does not render the station itself; the presenter decides what to show and
        // calls the setters below.
        presenter.onStationSelected(station);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ebikeContainer = findViewById(R.id.ebike_container_view);
        nameSwitcher = (TextSwitcher) findViewById(R.id.station_name_textswitcher);
        bikesAvailableSwitcher = (TextSwitcher) findViewById(R.id.bikes_available_value_textswitcher);
        ebikesAvailableSwitcher = (TextSwitcher) findViewById(R.id.ebikes_available_value_textswitcher);
        slotsAvailableSwitcher = (TextSwitcher) findViewById(R.id.slots_available_value_textswitcher);
        findViewById(R.id.direction_imageview).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onDirectionsClicked();
            }
        });
        favoriteCheckBox = (CheckBox) findViewById(R.id.favorite_checkbox);
        // CompoundButton fires this on user taps and also when setFavorite changes the state, so
        // the presenter is also told about changes it made itself.
        favoriteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onFavoriteToggled(isChecked);
            }
        });

        StationDetailsPresenter stationDetailsPresenter = new StationDetailsPresenter();
        // The presenter gets this view as its target, and setPresenter stores it back here.
        setPresenter(new StationDetailPresenter(stationDetailsPresenter, this));
    }

    @Override
    public void setPresenter(MvpContract.Presenter presenter) {
        // The cast throws ClassCastException unless the presenter implements
        // DetailContract.Listener.
        this.presenter = (DetailContract.Listener) presenter;
    }

    @Override
    public void setName(String name) {
        nameSwitcher.setText(name);
    }

    @Override
    public void setNbBike(String nbBike) {
        bikesAvailableSwitcher.setText(nbBike);
    }

    @Override
    public void setNbEBike(String ebike) {
        // A null value hides the whole e-bike row, and GONE also removes its space from the
        // layout; any non-null value, even an empty one, shows the row again with that text.
        if (ebike == null) {
            ebikeContainer.setVisibility(GONE);
        } else {
            ebikeContainer.setVisibility(VISIBLE);
            ebikesAvailableSwitcher.setText(ebike);
        }
    }

    @Override
    public void setNbSlot(String nbSlot) {
        slotsAvailableSwitcher.setText(nbSlot);
    }

    @Override
    public void setFavorite(boolean favorite) {
        // If this changes the state, it reaches onFavoriteToggled through the listener set in
        // onFinishInflate.
        favoriteCheckBox.setChecked(favorite);
    }
}
