package com.sylara.velibici.ui.presenter;

import android.text.TextUtils;

import com.sylara.mvp.holder.PresenterHolder;
import com.sylara.velibici.core.event.EventBus;
import com.sylara.velibici.core.event.message.AvailabilityUpdated;
import com.sylara.velibici.core.event.message.ListsRefreshed;
import com.sylara.velibici.core.event.message.StationFavoriteChanged;
import com.sylara.velibici.core.manager.AvailabilityManager;
import com.sylara.velibici.core.manager.FavoriteManager;
import com.sylara.velibici.core.model.Availability;
import com.sylara.velibici.core.model.Station;
import com.sylara.velibici.ui.contract.FilterContract;

public class StationStatusPresenter extends PresenterHolder<FilterContract.Listener>
        implements EventBus.Subscriber, FilterContract.Presenter {

    /**
     * Replaced by loadStation without any listener callback; redraws come only from events.
     */
    private Station station;

    /**
     * Three subscriptions share one raw Subscriber, so onEvent receives Object and sorts the
     * messages with instanceof.
     */
    public StationStatusPresenter() {
        EventBus.getInstance().subscribe(ListsRefreshed.class, this);
        EventBus.getInstance().subscribe(AvailabilityUpdated.class, this);
        EventBus.getInstance().subscribe(StationFavoriteChanged.class, this);
    }

    @Override
    public Availability getAvailability() {
        return AvailabilityManager.getInstance().getAvailability(station);
    }

    @Override
    public void loadStation(Station station) {
        this.station = station;
    }

    @Override
    public boolean isFavorite() {
        return FavoriteManager.getInstance().isFavorite(station);
    }

    @Override
    public void setFavorite(boolean favorite) {
        FavoriteManager.getInstance().setFavorite(station, favorite);
    }

    @Override
    public void onEvent(Object event) {
        // With no station loaded every event is dropped, favorite changes included.
        if (station == null) {
            return;
        }
        if (event instanceof ListsRefreshed || event instanceof AvailabilityUpdated) {
            // Both refresh kinds redraw regardless of which station they concern.
            getPresenter().onStationChanged(station);
        } else if (event instanceof StationFavoriteChanged) {
            StationFavoriteChanged message = (StationFavoriteChanged) event;
            // TextUtils.equals treats two null ids as equal, so a station without an id matches a
            // change to any other id-less station.
            if (TextUtils.equals(message.station.id, station.id)) {
                getPresenter().updateFavorite();
            }
        }
    }
}
