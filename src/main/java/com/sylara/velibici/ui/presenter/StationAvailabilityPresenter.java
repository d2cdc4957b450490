package com.sylara.velibici.ui.presenter;

import com.sylara.mvp.holder.PresenterHolder;
import com.sylara.velibici.core.event.EventBus;
import com.sylara.velibici.core.event.message.AvailabilityUpdated;
import com.sylara.velibici.core.manager.AvailabilityManager;
import com.sylara.velibici.core.manager.FavoriteManager;
import com.sylara.velibici.core.model.Availability;
import com.sylara.velibici.core.model.Station;
import com.sylara.velibici.ui.contract.AvailabilityContract;

public class StationAvailabilityPresenter extends PresenterHolder<AvailabilityContract.Listener>
        implements EventBus.Subscriber<AvailabilityUpdated>, AvailabilityContract.Presenter {

    /**
     * Null until loadStation; getAvailability and removeFavorite pass it through as is, so
     * loadStation must be called first.
     */
    private Station station;

    public StationAvailabilityPresenter() {
        EventBus.getInstance().subscribe(AvailabilityUpdated.class, this);
    }

    @Override
    public void loadStation(Station station) {
        this.station = station;
    }

    @Override
    public Availability getAvailability() {
        return AvailabilityManager.getInstance().getAvailability(station);
    }

    @Override
    public void removeFavorite() {
        FavoriteManager.getInstance().setFavorite(station, false);
    }

    @Override
    public void onEvent(AvailabilityUpdated message) {
        // Any update redraws, whatever station it concerns; only a missing station suppresses it.
        if (station != null) {
            getPresenter().onStationChanged(station);
        }
    }
}
