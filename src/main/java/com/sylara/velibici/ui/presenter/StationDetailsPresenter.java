package com.sylara.velibici.ui.presenter;

import android.text.TextUtils;

import com.sylara.mvp.holder.PresenterHolder;
import com.sylara.velibici.core.event.EventBus;
import com.sylara.velibici.core.event.message.StationFavoriteChanged;
import com.sylara.velibici.core.manager.AvailabilityManager;
import com.sylara.velibici.core.manager.FavoriteManager;
import com.sylara.velibici.core.model.Availability;
import com.sylara.velibici.core.model.Station;
import com.sylara.velibici.ui.contract.DetailContract;

public class StationDetailsPresenter extends PresenterHolder<DetailContract.Listener>
        implements EventBus.Subscriber<StationFavoriteChanged>, DetailContract.Presenter {

    private Station station;

    public StationDetailsPresenter() {
        // Registered with subscribeWeak, unlike the other presenters here, which use subscribe.
        EventBus.getInstance().subscribeWeak(StationFavoriteChanged.class, this);
    }

    @Override
    public void loadStation(Station station) {
        // Compares references, not ids. Loading the same instance again does not redraw, but an
        // equal station in a new object does.
        if (this.station != station) {
            this.station = station;
            getPresenter().onStationLoaded(station);
        }
    }

    @Override
    public Availability getAvailability() {
        return AvailabilityManager.getInstance().getAvailability(station);
    }

    @Override
    public Station getStation() {
        return station;
    }

    @Override
    public void setFavorite(boolean favorite) {
        // The listener is not told here; updateFavorite runs only from onEvent when a matching
        // StationFavoriteChanged arrives.
        FavoriteManager.getInstance().setFavorite(station, favorite);
    }

    @Override
    public boolean isFavorite() {
        return FavoriteManager.getInstance().isFavorite(station);
    }

    @Override
    public void onEvent(StationFavoriteChanged message) {
        // Matches by id rather than by reference, unlike loadStation, so a change made through a
        // different Station object with the same id still updates the view.
        if (station != null && TextUtils.equals(message.station.id, station.id)) {
            getPresenter().updateFavorite();
        }
    }
}
